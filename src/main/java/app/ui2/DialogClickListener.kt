package app.ui2

import android.content.Intent
import android.view.View
import sylario.lkmp.Main
import sylario.lkmp.activity.UpdateActivity

/**
 * Click listener for dialog view holder actions.
 * Action 0 dismisses the dialog; any other action dismisses it and opens the update screen.
 */
class DialogClickListener(val holder: DialogViewHolder, val action: Int) : View.OnClickListener {

    /**
     * Both branches dismiss the dialog first; any non-zero action then opens the update screen.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                holder.dismiss()
            }
            else -> {
                holder.dismiss()
                val main = holder.context as Main
                val intent = Intent(main, UpdateActivity::class.java)
                intent.putExtra("auto", true)
                // Passes the current server session so the update screen can start without signing
                // in again.
                intent.putExtra("session", main.vkmpServer.sessionUid)
                main.startActivity(intent)
            }
        }
    }
}
