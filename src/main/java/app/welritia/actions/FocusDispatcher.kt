/*
 * Reacts to focus changes on a search field: `kind` 0 asks the main screen to show search, while
 * other kinds open the playlist page's search panel. Both branches act only when focus is gained;
 * losing focus does nothing.
 */
package app.welritia.actions

import app.skin.ActionBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.ui2.PlaylistListPage
import app.util.JsonUtils
import sylario.lkmp.Main

class FocusDispatcher(@JvmField val kind: Int, @JvmField val target: Any?) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, focused: Boolean) {
        when (kind) {
            0 -> {
                val t = target as Main
                if (focused) t.showSearch(true)
            }
            else -> {
                val page = target as PlaylistListPage
                if (focused) {
                    page.viewMap.setProperty("isShowSearchField", true)
                    // Shows the keyboard only if "searchText" really takes focus.
                    if (page.viewMap.requireView<View>("searchText").requestFocus()) {
                        (page.context.getSystemService("input_method") as InputMethodManager).showSoftInput(page.viewMap.requireView<View>("searchText"), 1)
                    }
                    page.searchFragment.let {
                        it.visible = true
                        // Moves the panel up by its own height before animating in; a 120 px panel
                        // starts at -120.
                        it.panel.translationY = -it.panel.height.toFloat()
                        JsonUtils.animateIn(it.fragment)
                    }
                }
            }
        }
    }
}

/**
 * Passes the tag and flag straight on to `setVariable`.
 */
private fun ActionBinder.setProperty(tag: String, on: Boolean) = setVariable(tag, on)
