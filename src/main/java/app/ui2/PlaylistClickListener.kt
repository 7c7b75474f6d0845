/*
 * Handles the playlist edit page's buttons: mode 0 saves and any other mode closes the page.
 * Saving marks the page busy and then does the work on a new thread. Offline, it uses
 * PlaylistSaveTask; otherwise it uses TaskRunnable with the name and description.
 */
package app.ui2

import android.view.View
import android.widget.TextView
import android.widget.Toast
import animation.TaskRunnable

class PlaylistClickListener(val owner: PlaylistEditPage, val mode: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // The offline path uses the title as typed without the empty-name check and
                // ignores the description.
                if (owner.offline) {
                    owner.setBusy(true, true)
                    val title = (owner.viewMap.findView("playlistName") as TextView).text.toString()
                    owner.editedPlaylist.title = title
                    Thread(PlaylistSaveTask(owner, title, 1)).start()
                } else {
                    val name = (owner.viewMap.findView("playlistName") as TextView).text.toString()
                    val description = (owner.viewMap.findView("playlistDescription") as TextView).text.toString()

                    // An empty name only shows a toast, so busy is not set and nothing is sent.
                    if (name.isEmpty())
                        Toast.makeText(owner.context, "Введите название плейлиста", Toast.LENGTH_SHORT).show()
                    else {
                        owner.setBusy(true, true)
                        Thread(TaskRunnable(owner, name, description, 11)).start()
                    }
                }
            }

            else -> owner.close()
        }
    }

}
