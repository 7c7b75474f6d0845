package app.playback

import android.app.NotificationManager
import android.support.v4.media.session.o_2

class MediaSessionCallback(val player: PlayerService) : o_2() {

    // Play
    override fun d() {
        player.playSession.togglePlayPause()
        // Both play and pause toggle, so the reported state may not match the actual one if they
        // arrive out of step.
        player.launchMainActivity(PlaybackState.PLAYING)
    }

    // Pause
    override fun c() {
        player.playSession.togglePlayPause()
        player.launchMainActivity(PlaybackState.PAUSED)
    }

    // Skip to previous
    override fun g() {
        player.skipPrevious()
        player.launchMainActivity(PlaybackState.PLAYING)
        player.pendingActions.add("onScrollToPosition")
    }

    // Skip to next
    override fun f() {
        player.playSession.playNext()
        player.launchMainActivity(PlaybackState.PLAYING)
        player.pendingActions.add("onScrollToPosition")
    }

    // Stop: cancel the notification and stop the service
    override fun h() {
        val notifMgr = player.getSystemService("notification") as NotificationManager
        // 101 must match the id the notification was posted with, or it stays visible.
        notifMgr.cancel(101)
        player.stopSelf()
    }

    // Seek to a position given in milliseconds
    override fun e(pos: Long) {
        // Integer division drops the sub-second part, so 1999 ms seeks to second 1.
        val seconds = (pos / 1000).toInt()
        player.seekTo(seconds)
        // Refreshes the reported state so the session shows the new position.
        player.updatePlaybackState()
    }
}
