/*
 * Saves an edited playlist in two stages. Mode 1 runs on a worker thread: it rewrites the
 * playlist's rows in the local database, clears the busy state and posts a mode 0 copy to
 * owner.handler. Mode 0 then sets the title on owner.playlist, closes the page and calls the
 * listener's setBusy(true).
 */
package app.ui2

import android.content.ContentValues
import sylario.lkmp.Main

class PlaylistSaveTask(val owner: PlaylistEditPage, val title: String, val mode: Int) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                owner.playlist.title = title
                owner.close()
                owner.listener.setBusy(true)
            }

            else -> {
                val helper = (owner.context as Main).dbHelper
                // Without a database helper the writes are skipped, but busy is still cleared and
                // the page still closes.
                if (helper != null) {
                    val args = arrayOfNulls<String>(1)
                    val whereArgs = arrayOfNulls<String>(1)

                    val edited = owner.editedPlaylist
                    val helpers = helper.writableDatabase

                    // the playlist contents are rewritten from scratch
                    whereArgs[0] = edited.playlistId.toString()
                    helpers.delete("playlist_data", "playlist = ?", whereArgs)

                    val values = ContentValues()
                    values.put("name", edited.title)
                    args[0] = edited.playlistId.toString()
                    helpers.update("playlists", values, "id = ?", args)
                    // Audios are inserted from the last index to the first: for [a, b, c], the
                    // rows go in as c, b, a.
                    for (i in edited.audios.indices.reversed()) {
                        val audio = edited.audios[i]
                        val values1 = ContentValues()
                        values1.put("audio", audio.audioId)
                        values1.put("playlist", edited.playlistId)
                        helpers.insert("playlist_data", null, values1)
                    }
                    helpers.close()
                }

                owner.setBusy(false, false)
                owner.handler.post(PlaylistSaveTask(owner, title, 0))
            }
        }
    }

}
