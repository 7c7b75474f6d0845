/*
 * Runs the search panel from views looked up through an ActionBinder. It builds its own
 * PlaylistStore, renames the store's first playlist as the search results, and feeds it to a
 * vertical track list, while a second list shows the store's playlists. One AudioMenuController
 * spans both adapters. showResults appends found audios and playlists and toggles the info block
 * against the result block. reset clears the queue and rebuilds the store around the search
 * playlist alone. isShown and visible share a single flag.
 */
package app.ui2

import animation.ActionRunnable
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.audio.model.Audio
import app.audio.model.Playlist
import app.audio.model.PlaylistTask
import app.audio.model.SearchResult
import app.playlist.CollectionType
import app.playlist.PlaylistAdapter
import app.playlist.PlaylistAdapter2
import app.skin.ActionBinder
import app.skin.SkinProvider as ISkin
import store.PlaylistStore
import app.util.JsonUtils
import sylario.lkmp.Main
import sylario.lkmp.skinner.XLinearLayoutManager

class SearchFragment(AC: ActionBinder) {

    /**
     * Every lookup runs during construction, so the binder must already hold an inflated layout
     * with these names; the two list views must be RecyclerViews or the casts throw.
     */
    val searchFragmentView: View = AC.view("searchFragment")
    val tabLayout: View = AC.view("tlayout")
    val searchRecycler: RecyclerView = AC.view("searchRecycler") as RecyclerView
    val playlistsRecycler: RecyclerView = AC.view("searchPlaylists") as RecyclerView

    val ctx: Context = searchFragmentView.context
    val playlistModel: PlaylistStore = PlaylistStore(ctx)
    /**
     * The first playlist of a freshly created store; this throws if the store starts empty, and
     * init then renames it.
     */
    val currentPlaylist: Playlist = playlistModel.playlists[0]
    val infoBlock: View = AC.view("infoBlockSearch")
    val resultBlock: View = AC.view("searchResultBlock")
    val playlistTitle: View = AC.view("playlistTitleText")
    val playlistAdapter: PlaylistAdapter
    val searchAdapter: PlaylistAdapter2
    @JvmField
    val controller: AudioMenuController

    /**
     * Backing flag that both isShown and visible read and write, so setting either one changes
     * both.
     */
    var pending = false

    /** Whether the search field and its results are open, as the main screen names it. */
    var isShown: Boolean
        get() = pending
        set(value) { pending = value }

    var visible: Boolean
        get() = pending
        set(value) { pending = value }

    /**
     * header and panel both return the same tabLayout view.
     */
    val header: View get() = tabLayout

    val panel: View get() = tabLayout

    val fragment: View get() = searchFragmentView

    init {
        currentPlaylist.codeName = "SEARCH"
        currentPlaylist.title = "Результаты поиска"

        val skin = (ctx as ISkin).skin
        playlistAdapter = PlaylistAdapter(playlistModel, ctx, skin)
        searchAdapter = PlaylistAdapter2(ctx, searchRecycler, null)

        searchRecycler.layoutManager = XLinearLayoutManager(RecyclerView.VERTICAL)
        searchRecycler.adapter = searchAdapter

        val main = ctx as Main
        playlistsRecycler.layoutManager = main.skin2.getLayoutManager("player.io.playlists")
        playlistsRecycler.adapter = playlistAdapter

        // The search playlist is bound only after both lists have their adapters.
        searchAdapter.setPlaylist(currentPlaylist)

        // optionWindow!! throws if the main activity has no option window yet; the controller gets
        // a fresh, empty ActionBinder.
        controller = AudioMenuController(
            main, main.uiLoader, main.optionWindow!!,
            playlistModel, playlistAdapter, searchAdapter,
            ActionBinder(), false
        )
        controller.playTrack(0)

        val mainActivity = tabLayout.context as Main
        // StepRunnable steps 0 and 1 wait for the "initApp" and "initService" events on the main
        // activity's event bus.
        mainActivity.eventBus.register("initApp", StepRunnable(this, mainActivity, 0))
        mainActivity.eventBus.register("initService", StepRunnable(this, mainActivity, 1))

        // The panel opens with the info block shown and the results hidden.
        JsonUtils.show(infoBlock)
        JsonUtils.hide(resultBlock)
    }

    fun showResults(result: SearchResult) {
        // Audios are appended, and this method never removes any, so repeated calls pile up in the
        // search playlist; result.audios must be an ArrayList or the cast throws.
        currentPlaylist.audios.addAll(result.audios as ArrayList<Audio>)
        val hasAudios = result.audios.isNotEmpty()
        val playlists = result.playlists
        val hasPlaylists = playlists.isNotEmpty()

        // For example, 0 audios and 2 playlists shows the result block and the playlist list and
        // title, and adds both playlists after the search playlist.
        if (hasAudios || hasPlaylists) {
            JsonUtils.hide(infoBlock)
            JsonUtils.show(resultBlock)
        } else {
            JsonUtils.show(infoBlock)
            JsonUtils.hide(resultBlock)
        }

        if (playlists.isEmpty()) {
            JsonUtils.hide(playlistsRecycler)
            JsonUtils.hide(playlistTitle)
        } else {
            JsonUtils.show(playlistsRecycler)
            JsonUtils.show(playlistTitle)

            val count = playlists.size
            var i = 0
            while (i < count) {
                playlistModel.playlists.add(playlists[i] as Playlist)
                i++
            }
        }

        controller?.playTrack(0)

        // Posted to the main looper, so the runnable built with 14 runs after this call returns
        // rather than inside it.
        Handler(Looper.getMainLooper()).post(ActionRunnable(14, this))
    }

    /**
     * Clears the search queue and rebuilds the store from the search playlist alone, dropping
     * playlists added by showResults.
     */
    // The names MainClickListener's search uses.
    fun clear() = reset()

    /**
     * Delegates to showResults, so a new query adds to the current results rather than replacing
     * them.
     */
    fun setQuery(result: SearchResult) = showResults(result)

    fun reset() {
        currentPlaylist.clearQueue()
        // Rebuild the store around the search playlist and notify its listener
        playlistModel.playlists.clear()
        // The store is emptied and reloaded from the search playlist before playlists[0] is read,
        // so that index is valid again.
        playlistModel.load(currentPlaylist)
        val playlist = playlistModel.playlists[0]
        playlist.albumType = "ugc"
        // The refresh task is posted only when the store has a listener.
        if (playlistModel.listener != null) {
            playlistModel.handler.post(PlaylistTask(playlistModel, 1))
        }
        playlistAdapter.setCollectionType(CollectionType.ALL)
        controller?.playTrack(0)
    }

}
