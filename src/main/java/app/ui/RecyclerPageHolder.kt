/*
 * Shows a skinned list page whose content loads in the background. On bind, it shows the loading
 * state and attaches a mode-2 ItemAdapter to a transparent RecyclerView. It then starts a thread
 * running VkLoadRunnable in mode 1, which reports through a main-looper Handler to
 * completionCallback.
 */
package app.ui

import app.auth.AuthController
import app.welritia.actions.MenuItemListener
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.v_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.skin.SkinProvider
import app.skin.SkinManager
import app.ui2.SlidePage as AudioPlayerState
import sylario.lkmp.Main
import sylario.lkmp.R
import sylario.lkmp.VKMPLite
import sylario.lkmp.skinner.XLinearLayoutManager
import app.player.bridge.ArtistSelectCallback
import app.playlist.ItemAdapter
import app.artist.VkLoadRunnable

class RecyclerPageHolder(container: ViewGroup, @JvmField val callback: MenuItemListener?) : AudioPlayerState(container, false, false) {

    /**
     * The page background is the skin's "main_background" color; ctx must be a SkinProvider with a
     * non-null theme, or the cast or !! throws.
     */
    init {
        background = SkinManager.resolveColor(
            "main_background",
            (ctx as SkinProvider).skin.theme!!
        )
        (ctx.applicationContext as VKMPLite).getStorageUtil()
    }

    override fun onBind(view: View?) {
        setLoading(true, true)
        val context = ctx
        val adapter = ItemAdapter(2, context)
        val rv = findView(R.id.rv_section_items) as RecyclerView
        rv.setLayoutManager(XLinearLayoutManager(1))
        rv.setAdapter(adapter)
        // Item clicks on the adapter go to ArtistSelectCallback with code 8.
        adapter.orientedClickListener = ArtistSelectCallback(this, adapter, 8)
        rv.setAlpha(0.0f)
        
        // The context must be Main to supply the AuthController the worker uses.
        val audioProvider: AuthController = (context as Main).authModule
        val completionCallback = v_2(this, adapter, rv, 11)
        // The main-looper Handler makes the worker's results run on the UI thread, and the final
        // argument selects mode 1.
        val worker = VkLoadRunnable(audioProvider, Handler(Looper.getMainLooper()), completionCallback, 1)
        Thread(worker).start()
    }

    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup): View {
        return inflater.inflate(R.layout.recycler_recyclerview_layout, root, false)
    }
}
