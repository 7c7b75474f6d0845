/*
 * Fills an account-upgrade card from a JSON response when run on the owner card. With activate
 * true it adds one info block per "info" string, shows the current level's name and expiry, and,
 * only if the JSON's own "activate" flag is true, adds a clickable row for each entry of
 * "actions". With activate false it just shows a server-unavailable message in the info block. All
 * views are reached through the owner's viewState and content, and owner.ctx must be a
 * SkinProvider.
 */
package app.ui2

import android.view.ViewGroup
import app.playlist.AppLaunchListener
import app.skin.ActionBinder
import app.skin.SkinProvider
import app.util.JsonUtils
import org.json.JSONObject

class AccountInfoLoader(
    private val activate: Boolean,
    private val json: JSONObject,
    private val owner: ActionCard
) : Runnable {
    override fun run() {
        if (activate) {
            // This is the JSON's "activate" key, separate from the constructor flag; it defaults
            // to false when absent and gates the level list below.
            val canUpgrade = JsonUtils.getBoolean(json, "activate", false)
            // A missing "info" key gives null, and an empty array skips the loop, so no info
            // blocks are added in either case.
            val infoItems = if (json.has("info")) json.getJSONArray("info") else null

            if (infoItems != null && infoItems.length() > 0) {
                for (i in 0 until infoItems.length()) {
                    val binder = ActionBinder()
                    val skin = (owner.ctx as SkinProvider).skin
                    // Attach is true, so each block goes straight into infoPlace; inflate fills
                    // this binder, so the setText below targets this block's own infoText.
                    skin.assetStorage.inflate(
                        "upgrade_account_infoblock.xml",
                        owner.viewState.getView("infoPlace") as ViewGroup,
                        binder,
                        true
                    )
                    binder.setText("infoText", infoItems.getString(i))
                }
            }

            // getJSONArray throws JSONException when "actions" is missing, unlike the defaulted
            // lookups around it.
            val actions = json.getJSONArray("actions")
            val currentLevel = JsonUtils.getInt(json, "level", 0)
            val expiryDate = JsonUtils.getString(json, "expiry", "")
            // The level is used as an index into actions, e.g. level 2 names actions[2]; an index
            // past the array's end throws.
            val levelName = actions.getJSONObject(currentLevel).let {
                JsonUtils.getString(it, "name", "")
            }

            owner.viewState.setText("infoCurrentLevel", levelName)
            // Level 0 shows an infinity sign instead of a date; any other level shows "expiry", or
            // an empty string if absent.
            when (currentLevel) {
                0 -> owner.viewState.setText("infoExpiry", "∞")
                else -> owner.viewState.setText("infoExpiry", expiryDate)
            }

            if (canUpgrade != true) return

            val actionObj = actions
            for (i in 0 until actionObj.length()) {
                val levelData = actionObj.getJSONObject(i)
                val binder = ActionBinder()
                val skin = (owner.ctx as SkinProvider).skin
                // Attach is false so the row is configured first and then added explicitly; if
                // content is not a ViewGroup or is null, the row is never added.
                val rootView = skin.assetStorage.inflate(
                    "upgrade_account_list_item.xml",
                    owner.content as ViewGroup?,
                    binder,
                    false
                ).apply {
                    binder.setText("name", JsonUtils.getString(levelData, "name", ""))
                    binder.setText("price", "Цена: " + JsonUtils.getString(levelData, "sprice", ""))
                    // The checkbox gets state 1 only for the level flagged "current", 0 for the
                    // others.
                    binder.setState(if (JsonUtils.getBoolean(levelData, "current", false)) 1 else 0, "checkbox")
                    binder.setVisible("arrow", JsonUtils.getBoolean(levelData, "enabled", false))
                    binder.setText("description", JsonUtils.getString(levelData, "description", ""))
                    // Each row opens the purchase page for its own level data.
                    setOnClickListener(AppLaunchListener(owner, levelData, 6))
                }
                (owner.content as ViewGroup?)?.addView(rootView)
            }
        } else {
            // This branch only reveals the block and sets its text; no info blocks or level rows
            // are built.
            owner.viewState.setVisible("infoBlock", true)
            owner.viewState.setText(
                "infoText",
                "В данный момент сервер недоступен или у вас нет доступа к интернету"
            )
        }
    }
}
