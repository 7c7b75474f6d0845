/*
 * A page with two layouts, chosen by which constructor built it. The artist constructor sets mode
 * 0: it inflates playlist_card.xml and hands the card to an AuthController built from the main
 * activity's auth module and skin. The container constructor sets mode 1: it inflates
 * upgrade_account.xml, fills the level, expiry and VK ID fields from the auth module's API client,
 * shows loading and requests "app.actions". The content field holds whatever bindView made for the
 * current mode, and onDestroy only tears down mode 0.
 */
package app.ui2

import animation.ActionRunnable
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.audio.model.Artist
import app.auth.AuthController
import app.api.VkAuthClient
import app.analytics.EventTracker
import app.ui2.SlidePage as AudioPlayerState
import app.dialog.ConfirmAction
import app.skin.ActionBinder
import app.skin.SkinProvider as ISkin
import app.skin.SkinManager
import sylario.lkmp.Main
import sylario.lkmp.space.http.PostParams

class ActionCard : AudioPlayerState {

    /**
     * Set to 1 by the container constructor and 0 by the artist constructor; createView, bindView
     * and onDestroy all branch on it.
     */
    val mode: Int
    /**
     * The container in mode 1 and the Artist in mode 0; bindView casts it to Artist only in mode
     * 0.
     */
    val data: Any?
    val finder: ActionBinder
    /** The same binder, as the level page's loader names it. */
    val viewState: ActionBinder get() = finder
    /**
     * Holds the AuthController in mode 0 and the actions ViewGroup in mode 1, and stays null until
     * bindView runs.
     */
    var content: Any? = null
    val mainActivity: Main

    /**
     * ctx comes from the base page after super returns and must be both an ISkin and a Main, or
     * the casts throw; theme!! throws if the skin has no theme.
     */
    constructor(container: ViewGroup, callback: CardCallback?) : super(container, false, true) {
        mode = 1
        data = container
        finder = ActionBinder()
        val skin = (ctx as ISkin).skin
        val theme = skin.theme!!
        setBackground(SkinManager.resolveColor("main_background", theme))
        mainActivity = ctx as Main
    }

    /**
     * Here the context argument, not ctx, is cast to ISkin for the background, and mainActivity is
     * taken as given.
     */
    constructor(mainActivity: Main, context: Context?, container: ViewGroup, artist: Artist) : super(container, false, false) {
        mode = 0
        this.mainActivity = mainActivity
        this.data = artist
        finder = ActionBinder()
        val skin = (context as ISkin).skin
        val theme = skin.theme!!
        setBackground(SkinManager.resolveColor("main_background", theme))
    }

    override fun createView(inflater: LayoutInflater, root: ViewGroup): View {
        return if (mode == 0) {
            val skin = (ctx as ISkin).skin
            val storage = skin.assetStorage
            storage.inflate("playlist_card.xml", root, finder, false)
        } else {
            val skin2 = (ctx as ISkin).skin
            skin2.assetStorage.inflate("upgrade_account.xml", root, finder, false)
        }
    }

    override fun bindView(view: View) {
        if (mode == 0) {
            val loader = loadingIndicator()
            val mainAct = mainActivity
            val authModule = mainAct.authModule
            val skin2 = mainAct.skin2
            content = AuthController(loader, finder, mainAct, authModule, skin2, data as Artist)
            return
        }
        content = finder.view("actionsContent") as ViewGroup
        eventBus.register("animationEnd", ActionRunnable(20, this))
        val main = mainActivity
        val authModule2 = main.authModule
        // Only level 0 writes "∞" into infoExpiry; any other level leaves that field as inflated,
        // while the level itself is always written as a decimal string, e.g. 3 becomes "3".
        if (authModule2.apiClient.stats.level == 0) {
            finder.setInfo("infoExpiry", "∞")
        }
        val coreApp2 = main.authModule
        finder.setInfo("infoCurrentLevel", coreApp2.apiClient.stats.level.toString())
        val coreApp3 = main.authModule
        finder.setInfo("infoCurrentVKID", coreApp3.apiClient.deviceInfo.getVkId().toString())
        // Loading is shown before the request is sent; the ConfirmAction built with 21 and this
        // page receives the response.
        showLoading(true, true)
        main.vkmpServer.request("app.actions", PostParams(), ConfirmAction(21, this))
    }

    /**
     * The !! casts throw if bindView never ran in mode 0 or the controller has no menu controller.
     * release() is called on the menu controller before its field is cleared, and content is
     * cleared last.
     */
    override fun onDestroy() {
        if (mode == 0) {
            // Detach the card controller from everything it holds
            val controller = (content as AuthController?)!!
            controller.released = true
            controller.loader = null
            controller.binder = null
            controller.apiClient = null
            controller.activity = null
            controller.skin = null
            val menuController = (controller.menuController as AudioMenuController?)!!
            menuController.release()
            controller.menuController = null
            content = null
        }
    }

    private fun release() {}

}

// The login controller's apiClient is untyped; the level page reads the client's fields through it.
private val Any?.stats get() = (this as VkAuthClient).stats
private val Any?.deviceInfo get() = (this as VkAuthClient).deviceInfo

/**
 * Forwards the three arguments to send unchanged, so bindView's request call is a send on the
 * server tracker.
 */
private fun EventTracker.request(endpoint: String, params: PostParams, callback: ConfirmAction) = send(endpoint, params, callback)
