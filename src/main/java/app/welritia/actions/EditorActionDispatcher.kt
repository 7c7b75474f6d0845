/*
 * Handles keyboard editor actions for a text field, choosing the behaviour by `kind` and casting
 * `target` to the page or activity it needs. The two search kinds act only on the search action:
 * they hide the soft keyboard from the focused view and drop focus from the "searchText" view, and
 * the main screen then runs a search. Every other kind submits the auth input on any action. The
 * return value tells Android whether the event was used.
 */
package app.welritia.actions

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.form.AuthView
import app.ui2.PlaylistListPage
import sylario.lkmp.Main

class EditorActionDispatcher(@JvmField val kind: Int, @JvmField val target: Any?) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Stays false for unhandled action ids, so the system's default handling runs.
        var consumed = false
        when (kind) {
            0 -> {
                val t = target as Main
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val imm = t.applicationContext.getSystemService("input_method") as InputMethodManager
                    if (t.currentFocus != null) {
                        // Needs a focused view for its window token; if nothing has focus, the
                        // keyboard is left alone.
                        imm.hideSoftInputFromWindow(t.currentFocus!!.windowToken, 2)
                    }
                    t.actionController.requireView<View>("searchText").clearFocus()
                    // Focus is cleared before the search starts; null is passed as the argument.
                    t.performSearch(null)
                    consumed = true
                }
            }
            1 -> {
                val page = target as PlaylistListPage
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val imm = page.context.getSystemService("input_method") as InputMethodManager
                    // The page's context is cast to Main to find the focused view, so this page
                    // must live in a Main activity.
                    if ((page.context as Main).currentFocus != null) {
                        imm.hideSoftInputFromWindow((page.context as Main).currentFocus!!.windowToken, 2)
                    }
                    page.viewMap.requireView<View>("searchText").clearFocus()
                    // Unlike kind 0, no search runs here; the keyboard is hidden and focus
                    // cleared, nothing more.
                    consumed = true
                }
            }
            else -> {
                val authView = target as AuthView
                // Submits whatever action id arrives, not only a search or done action.
                authView.listener.onSubmit(authView.input.text.toString(), authView)
                consumed = true
            }
        }
        return consumed
    }
}
