/*
 * A slide page that lists either artists (mode 0) or genres (any other mode). Each mode inflates
 * its own layout and binds the "cancel" view to a ClickDispatcher with its own code. In mode 0 the
 * artist list starts hidden and waits for an "animationEnd" callback that carries the adapter. In
 * the other mode the page groups every audio of available, non-offline playlists by genre, sorts
 * the groups and registers a selection callback. The background comes from the skin theme, and
 * onDestroy releases nothing.
 */
package app.ui2

import animation.ActionRunnable
import animation.AnimationCallback
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.artist.ArtistSortComparator
import app.artist.PlaylistHelper
import app.ui2.SlidePage as AudioPlayerState
import app.player.bridge.ApiCallback
import app.player.bridge.ArtistSelectCallback
import app.kotlin.PatternHolder
import app.welritia.actions.ClickDispatcher
import app.playlist.ItemAdapter
import app.playlist.SimpleListAdapter
import app.skin.ActionBinder
import app.skin.SkinProvider as ISkin
import app.skin.SkinManager
import java.util.Collections
import sylario.lkmp.Main
import sylario.lkmp.skinner.XLinearLayoutManager

/**
 * listContainer goes to the base page and is kept again as container; mode picks the layout and
 * the binding path.
 */
class SlideListHolder(val listContainer: ViewGroup, callback: ApiCallback?, val mode: Int) : AudioPlayerState(listContainer, false, true) {

    val finder = ActionBinder()
    @JvmField
    val container: ViewGroup = listContainer
    /**
     * Assigned in bindView in both modes; reading it earlier throws.
     */
    lateinit var artistList: RecyclerView
    @JvmField
    val mainActivity: Main

    /**
     * ctx must be both an ISkin and a Main, or the casts throw; theme!! throws if the skin has no
     * theme.
     */
    init {
        val skin = (ctx as ISkin).skin
        val theme = skin.theme!!
        setBackground(SkinManager.resolveColor("main_background", theme))
        mainActivity = ctx as Main
    }

    override fun bindView(view: View) {
        if (mode == 0) {
            showLoading(true, false)
            val adapter = ItemAdapter(0, ctx)
            artistList = finder.view("list") as RecyclerView
            artistList.layoutManager = XLinearLayoutManager(RecyclerView.VERTICAL)
            artistList.itemAnimator = null
            artistList.adapter = adapter
            // The list starts fully transparent, and nothing in this method makes it visible
            // again.
            artistList.alpha = 0.0f
            finder.setListener("cancel", ClickDispatcher(19, this), null)
            eventBus.register("animationEnd", AnimationCallback(this, adapter, 25))
        } else {
            showLoading(true, true)
            val adapter2 = SimpleListAdapter(ctx)
            artistList = finder.view("list") as RecyclerView
            artistList.layoutManager = XLinearLayoutManager(RecyclerView.VERTICAL)
            artistList.itemAnimator = null
            artistList.adapter = adapter2
            finder.setListener("cancel", ClickDispatcher(20, this), null)
            // Maps a genre id to its index in genres, so each genre gets exactly one GenreAudios
            // in first-seen order. For example, audios with genres 5, 7, 5 give genres [5: two
            // audios, 7: one audio] and the map {5→0, 7→1}.
            val seenGenres = HashMap<Int, Int>()
            val holder = PatternHolder(0)
            val genres = ArrayList<GenreAudios>()
            // holder shares this same list object, so the sort below also reorders what holder
            // holds.
            holder.setData(genres)

            // Group the audios of available, non-offline playlists by genre
            val playlists = mainActivity.rootPlaylist.playlists
            var i = 0
            while (i < playlists.size) {
                val playlist = playlists[i]
                // Offline or unavailable playlists are skipped; an audio found in two playlists is
                // added once for each.
                if ("offline" != playlist.albumType && playlist.isAvailable) {
                    val audios = playlist.audios
                    var j = 0
                    while (j < audios.size) {
                        val audio = audios[j]
                        val genreId = audio.genreId
                        val existing = seenGenres[genreId]
                        if (existing != null) {
                            val genreAudios = genres[existing]
                            genreAudios.audios.add(audio)
                        } else {
                            // A genre id missing from the genre table is grouped under the name
                            // "Undefined".
                            val name = PlaylistHelper.getGenresById().get(genreId)
                            val ga = GenreAudios(genreId, name ?: "Undefined")
                            ga.audios.add(audio)
                            genres.add(ga)
                            seenGenres[genreId] = genres.size - 1
                        }
                        j++
                    }
                }
                i++
            }

            // Sorting in place after grouping leaves seenGenres indices stale, but the map is not
            // read after this point.
            Collections.sort(genres, ArtistSortComparator(11))
            adapter2.setItems(genres)
            adapter2.notifyDataSetChanged()
            // The selection callback gets holder, so it sees the sorted list.
            adapter2.setCallback(ArtistSelectCallback(holder, this, 13))
            eventBus.register("animationEnd", ActionRunnable(18, this))
        }
    }

    private fun clearListeners() {}

    override fun createView(inflater: LayoutInflater, root: ViewGroup): View {
        return if (mode == 0) {
            val skin = (ctx as ISkin).skin
            val storage = skin.assetStorage
            storage.inflate("slide_artist_list.xml", root, finder, false)
        } else {
            val skin2 = (ctx as ISkin).skin
            skin2.assetStorage.inflate("slide_genre_list.xml", root, finder, false)
        }
    }

    private fun releaseResources() {}

    /**
     * Neither mode releases anything here.
     */
    override fun onDestroy() {
    }

}
