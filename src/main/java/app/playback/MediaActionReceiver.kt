/*
 * Handles playback broadcasts for a player service, with the behaviour chosen by the constructor's
 * action code. Code 0 pauses, 1 handles notification play, next and previous through the "type"
 * extra, and 2 updates or reports the sleep timer. Any other code handles equalizer commands
 * selected by the "action" extra. An unrecognized type or action value has no effect, but case 2
 * needs the requestType extra, since a missing one fails the cast.
 */
package app.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.playback.MediaServiceBase as PlayerService

class MediaActionReceiver(
    val player: PlayerService,
    val action: Int
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (action) {

            // Pause if currently playing
            0 -> {
                val session = player.playSession
                // Pausing only while playing means a repeated broadcast changes nothing.
                if (player.isPlaying()) {
                    session.pause()
                }
            }

            // Play / next / previous from notification
            1 -> {
                val type = intent.getStringExtra("type")
                if (type == "play") {
                    player.playSession.togglePlayPause()
                }
                if (type == "next") {
                    player.playSession.playNext()
                    // After a skip, the actions registered under "onScrollToPosition" are run.
                    player.pendingActions.invokeAll("onScrollToPosition")
                }
                if (type == "prev") {
                    player.skipPrevious()
                    player.pendingActions.invokeAll("onScrollToPosition")
                }
            }

            // Sleep timer requests
            2 -> {
                val type = intent.getSerializableExtra("requestType") as UpdateType
                if (type == UpdateType.UPDATE) {
                    // A missing "time" extra sets the sleep time to 0.
                    intent.getIntExtra("time", 0).let { player.sleepTime = it }
                }
                if (type == UpdateType.STATUS) {
                    // The reply carries the current sleepTime under "time" for whoever asked for
                    // STATUS.
                    val broadcast = Intent("acme.vkmp2.CURRENT_SLEEP_TIME_PROGRESS")
                    broadcast.putExtra("time", player.sleepTime)
                    player.applicationContext.sendBroadcast(broadcast)
                }
            }

            // Equalizer actions
            else -> {
                // A missing "action" extra gives 0, which matches no branch.
                val eqAction = intent.getIntExtra("action", 0)
                PlayerService.isAudioFocusLoss

                if (eqAction == 1) {
                    val band = intent.getIntExtra("band", 0)
                    val value = intent.getFloatExtra("value", 0f)
                    // The value is stored first and then applied, so the saved band array matches
                    // the live gain.
                    player.equalizerBands[band] = value
                    player.setBandGain(band, value)
                } else if (eqAction == 2) {
                    // Read every band from the intent
                    for (i in 0..18) {
                        player.equalizerBands[i] = intent.getFloatExtra("band$i", 0f)
                    }
                    player.release()
                } else if (eqAction == 5) {
                    player.broadcastEqualizerState()
                } else if (eqAction == 4) {
                    // Code 4 saves under the current track's cacheKey and code 3 under the shared
                    // "GLOBAL_EQ" key, both with the current mode.
                    player.eqDatabase.saveEqualizer(
                        player.playSession.currentAudio.cacheKey,
                        player.equalizerBands,
                        player.equalizerMode
                    )
                } else if (eqAction == 3) {
                    player.eqDatabase.saveEqualizer(
                        "GLOBAL_EQ",
                        player.equalizerBands,
                        player.equalizerMode
                    )
                } else if (eqAction == 6) {
                    // Reset and delete the current track's saved row
                    player.eqDatabase.clearEqualizer(
                        "GLOBAL_EQ",
                        player.equalizerBands,
                        player.equalizerMode
                    )
                    player.release()
                    // The table name comes from equalizerMode. Rows whose aid equals the current
                    // track's cacheKey are deleted, then the database handle is closed.
                    val aid = player.playSession.currentAudio.cacheKey
                    val table = player.equalizerMode
                    player.eqDatabase.writableDatabase.apply {
                        delete(table, "aid = ?", arrayOf(aid))
                        close()
                    }
                }
            }
        }
    }
}
