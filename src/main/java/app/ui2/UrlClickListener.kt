/*
 * Opens the JSON object's "url" value in an ACTION_VIEW intent through the Main activity. urlType
 * 0 only opens the link; any other value also dismisses the dialog.
 */
package app.ui2

import android.content.Intent
import android.net.Uri
import android.view.View
import app.util.JsonUtils
import org.json.JSONObject
import sylario.lkmp.Main

class UrlClickListener(private val listItem: DialogViewHolder, private val json: JSONObject, private val urlType: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (urlType) {
            0 -> {
                val url0 = Intent(Intent.ACTION_VIEW, Uri.parse(JsonUtils.getString(json, "url", "")))
                (listItem.context as Main).startActivity(url0)
            }
            else -> {
                // Opens the link and closes the dialog
                val url1 = Intent(Intent.ACTION_VIEW, Uri.parse(JsonUtils.getString(json, "url", "")))
                (listItem.context as Main).startActivity(url1)
                listItem.dismiss()
            }
        }
    }

}
