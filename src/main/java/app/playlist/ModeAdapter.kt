/*
 * Shows one of two row kinds in a RecyclerView, chosen by mode: lyric lines (mode 0) or
 * recommended playlists, each with its own nested audio list (mode 1). The fields items,
 * imageSource and clickListener change meaning with mode. In mode 0, imageSource holds the
 * LyricLine data and items collects the row binders. In mode 1, items holds Recommendation data,
 * while imageSource and clickListener hold the placeholder drawable and the image loader. The init
 * block fills these fields, and q, t and u each branch on mode to read them back with matching
 * casts.
 */
package app.playlist

import B.L_2
import B.d_2
import B.l0_2
import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.audio.model.LyricLine
import app.image.ImageLoader
import app.welritia.actions.ClickDispatcher
import app.recomms.Recommendation
import app.skin.ActionBinder
import app.skin.SkinProvider
import app.skin.SkinnedBitmapDrawable
import app.ui.BaseMenuHandler
import app.nav.LoadingIndicator
import sylario.lkmp.Main
import sylario.lkmp.skinner.XLinearLayoutManager
import sylario.lkmp.skinner.c.designImageView

// Mode 0 lists lyric lines, any other mode lists recommended playlists
class ModeAdapter(val mode: Int, val context: Context) : L_2() {
    /**
     * In mode 1 this holds the Recommendation rows. In mode 0 it never holds row data: u adds the
     * ActionBinder of each inflated row here.
     */
    var items: ArrayList<Any>
    /**
     * Mode 0 keeps the LyricLine list here, filled through the field or setImageSource. Mode 1
     * keeps the small_album_cover drawable here. It is typed Any, so each read casts to the kind
     * its mode stored.
     */
    @JvmField
    var imageSource: Any
    /**
     * Mode 1 stores the skin's image loader here. Every other mode stores a ClickDispatcher, which
     * is attached to each lyric row.
     */
    val clickListener: Any

    init {
        when (mode) {
            1 -> {
                items = ArrayList(0)
                val skin = context as SkinProvider
                imageSource = (skin.skinManager().getDrawable("small_album_cover") as SkinnedBitmapDrawable).copy()
                clickListener = skin.imageLoader()
            }
            else -> {
                (context as SkinProvider).skinManager()
                // Every mode other than 1 takes this branch, so mode 0 starts with no lyric lines
                // and q returns 0 until imageSource is replaced.
                items = ArrayList()
                imageSource = ArrayList<Any>()
                clickListener = ClickDispatcher(10, this)
            }
        }
    }

    /**
     * Mode 0 counts lyric lines in imageSource rather than items, because items holds binders
     * there. For example, 12 lines and 5 inflated rows give 12.
     */
    override fun q(): Int {
        return when (mode) {
            0 -> (imageSource as ArrayList<*>).size
            else -> items.size
        }
    }

    override fun t(holder: l0_2, position: Int) {
        when (mode) {
            0 -> {
                val lineHolder = holder as LyricLineHolder
                val line = (imageSource as ArrayList<*>)[position] as LyricLine
                lineHolder.textView.setText(line.text)
                val itemView = lineHolder.a
                // Each lyric row carries its current position as its tag and shares the one
                // ClickDispatcher instance.
                itemView.setTag(position)
                itemView.setOnClickListener(clickListener as ClickDispatcher)
            }
            else -> {
                val recommsHolder = holder as RecommsHolder
                val recommendation = items[position] as Recommendation
                val binder = recommsHolder.binder
                binder.position = position
                // The percent text joins two fields; for example, percent 87 and label X give "87%
                // - X".
                binder.setText("percent", "${recommendation.percent}% - ${recommendation.label}")
                binder.setText("title", recommendation.playlist.title)
                val author = recommendation.author
                binder.setText("author", author.name)
                // Feeds this recommendation's audios to the nested AudioListAdapter that u built
                // for this holder.
                recommsHolder.adapter.setItems(recommendation.audios)
                binder.bindClick("colored", RecommsClickListener(recommsHolder, this, 0), binder)
                val coloredView = binder.find("colored")
                val avatarView = binder.find("avatar") as designImageView
                // The cache key is the author id followed by _50_prof, so author 42 gives
                // "42_50_prof".
                val cacheKey = "${author.id}_50_prof"
                val imageLoader = clickListener as ImageLoader
                val avatarUrl = author.avatar
                // Passes the placeholder drawable and the image loader that mode 1 stored in
                // imageSource and clickListener.
                imageLoader.displayImageUrl(imageSource as SkinnedBitmapDrawable, avatarView, avatarUrl, cacheKey)
                // The !! throws a NullPointerException if the inflated layout has no view named
                // colored.
                coloredView!!.setBackgroundColor(recommendation.color)
            }
        }
    }

    override fun u(group: ViewGroup): l0_2 {
        when (mode) {
            0 -> {
                val b = ActionBinder()
                val view = (context as SkinProvider).skin.assetStorage.inflateView("recycler_lyric_text.xml", group, b, false)
                // In mode 0 the new row's binder is kept in items, not in a separate holder list.
                items.add(b)
                return LyricLineHolder(view, b)
            }
            else -> {
                val b2 = ActionBinder()
                // The layout is inflated from the parent's context, while the nested list parts
                // below use the adapter's context.
                val view2 = (group.context as SkinProvider).skin.assetStorage.inflateView("playlist_recomms_element.xml", group, b2, false)
                val context = this.context
                val listHelper = d_2(context)
                val skinManager = (context as SkinProvider).skinManager()
                val playlistAdapterHelper = PlaylistAdapterHelper(listHelper, context, skinManager)
                val playlist = b2.find("playlist") as RecyclerView
                val adapter = AudioListAdapter(context, playlist)
                playlist.setLayoutManager(XLinearLayoutManager(1))
                playlist.setItemAnimator(null)
                playlist.setAdapter(adapter)
                val loadingIndicator = LoadingIndicator(group)
                // Building this row needs a Main context with a non-null option window, or it throws.
                val main = context as Main
                val swipeMenu = main.optionWindow!!
                val viewMenu = BaseMenuHandler(main, loadingIndicator, swipeMenu, listHelper, playlistAdapterHelper, adapter, b2, false)
                viewMenu.setProvider(main.provider)
                viewMenu.setConnection(main.connection)
                // load(0) runs once for each recommendation row as it is created, before any
                // Recommendation is bound to that row.
                viewMenu.load(0)
                return RecommsHolder(view2, b2, adapter)
            }
        }
    }

    // The setter for the Java callers that do not write the field directly.
    fun setImageSource(value: Any) { imageSource = value }
}
