package app.playback

import android.app.NotificationManager
import android.support.v4.media.session.MediaSessionCompat
import app.playback.MediaServiceBase as PlayerService
import app.playback.ServiceState as PlaybackState

class MediaSessionCallback(val player: PlayerService) : MediaSessionCompat.Callback() {

    // Play
    override fun onPlay() {
        // Play and pause act only from the other state, so a repeated one changes nothing.
        if (!player.isPlaying()) player.playSession.togglePlayPause()
        player.launchMainActivity(PlaybackState.PLAYING)
    }

    // Pause
    override fun onPause() {
        if (player.isPlaying()) player.playSession.pause()
        player.launchMainActivity(PlaybackState.PAUSED)
    }

    // Skip to previous
    override fun onSkipToPrevious() {
        player.skipPrevious()
        player.launchMainActivity(PlaybackState.PLAYING)
        player.pendingActions.invokeAll("onScrollToPosition")
    }

    // Skip to next
    override fun onSkipToNext() {
        player.playSession.playNext()
        player.launchMainActivity(PlaybackState.PLAYING)
        player.pendingActions.invokeAll("onScrollToPosition")
    }

    // Stop: cancel the notification and stop the service
    override fun onStop() {
        val notifMgr = player.getSystemService("notification") as NotificationManager
        // 101 must match the id the notification was posted with, or it stays visible.
        notifMgr.cancel(101)
        player.stopSelf()
    }

    // Seek to a position given in milliseconds
    override fun onSeekTo(pos: Long) {
        // Integer division drops the sub-second part, so 1999 ms seeks to second 1.
        val seconds = (pos / 1000).toInt()
        player.seekTo(seconds)
        // Refreshes the reported state so the session shows the new position.
        player.updatePlaybackState()
    }
}
