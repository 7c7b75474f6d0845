/*
 * Lists either equalizer presets or genres, chosen by which constructor runs. The constructor
 * taking items and a context sets mode 0, which shows EqPreset names. The context-only constructor
 * sets mode 1, which starts with an empty list and shows each GenreAudios name with its audio
 * count. In both modes every row receives its position as its tag and the adapter's shared
 * ClickDispatcher. Every inflated row's binder is recorded in holders.
 */
package app.playlist

import B.L_2
import B.l0_2
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import app.eq.EqPreset
import app.image.ImageLoader
import app.welritia.actions.ClickDispatcher
import app.skin.ActionBinder
import app.skin.SkinProvider
import app.ui2.GenreAudios

class SimpleListAdapter : L_2 {
    var callback: PlaylistEditHandler? = null
    /**
     * Fixed by the constructor: 0 for presets, 1 for genres. t and u branch on it.
     */
    val mode: Int
    val context: Context
    /**
     * Both modes count rows from this list. Its elements are cast to EqPreset in mode 0 and to
     * GenreAudios in mode 1.
     */
    var items: ArrayList<*>
    val clickListener: View.OnClickListener
    val holders: ArrayList<ActionBinder>

    constructor(context: Context) : super() {
        mode = 1
        this.context = context
        (context as SkinProvider).skinManager()
        ColorDrawable()
        ImageLoader(context)
        items = ArrayList<Any>()
        // The genre mode builds its ClickDispatcher with 8, while the preset constructor uses 6.
        clickListener = ClickDispatcher(8, this)
        holders = ArrayList()
    }

    constructor(items: ArrayList<*>, context: Context) : super() {
        mode = 0
        this.items = items
        this.context = context
        (context as SkinProvider).skinManager()
        holders = ArrayList()
        clickListener = ClickDispatcher(6, this)
    }

    /**
     * Both branches return items.size, so the row count never depends on mode.
     */
    override fun q(): Int {
        return when (mode) {
            0 -> items.size
            else -> items.size
        }
    }

    override fun t(holder: l0_2, position: Int) {
        when (mode) {
            0 -> {
                val presetHolder = holder as EqPresetHolder
                val name = (items[position] as EqPreset).name
                presetHolder.binder.setText("title", name)
                val itemView = presetHolder.a
                itemView.setTag(position)
                // The position tag and the shared ClickDispatcher are set again on every bind, so
                // a reused row carries its new position.
                itemView.setOnClickListener(clickListener as ClickDispatcher)
            }
            else -> {
                val genreHolder = holder as GenreHolder
                val name = (items[position] as GenreAudios).name
                val binder = genreHolder.binder
                binder.setText("text", name)
                // The count label shows the number of audios in the genre; for example, 14 audios
                // show "14".
                binder.setText("count", (items[position] as GenreAudios).audios.size.toString())
                val itemView = genreHolder.a
                itemView.setTag(position)
                itemView.setOnClickListener(clickListener as ClickDispatcher)
            }
        }
    }

    /**
     * Each new binder is added to holders in both modes, so holders grows with every inflated row,
     * whichever mode is active.
     */
    override fun u(group: ViewGroup): l0_2 {
        when (mode) {
            0 -> {
                val b = ActionBinder()
                val view = (context as SkinProvider).skin.assetStorage.inflateView("recycler_eq_item.xml", group, b, false)
                holders.add(b)
                return EqPresetHolder(view, b)
            }
            else -> {
                val b = ActionBinder()
                val view = (context as SkinProvider).skin.assetStorage.inflateView("genre_list_item.xml", group, b, false)
                holders.add(b)
                return GenreHolder(view, b)
            }
        }
    }
}
