/*
 * Runs a search as the user types into the "searchText" field and shows the results in a search
 * fragment. Mode 0 treats the owner as Main and searches its root playlist; any other mode treats
 * it as a PlaylistListPage and searches its store. Only onTextChanged does any work; the other two
 * callbacks are empty in both branches.
 */
package app.welritia.actions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.ui2.PlaylistListPage
import sylario.lkmp.Main

// mode 0: owner is Main; any other mode: owner is a PlaylistListPage
class SearchWatcher(private val mode: Int, private val owner: Any) : TextWatcher {
    /**
     * Empty in both modes; searching happens in onTextChanged.
     */
    override fun afterTextChanged(s: Editable) {
        when (mode) {
            0 -> {

            }

            else -> {

            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, i: Int, i2: Int, i3: Int) {
        when (mode) {
            0 -> {

            }

            else -> {

            }
        }
    }

    override fun onTextChanged(s: CharSequence, i: Int, i2: Int, i3: Int) {
        when (mode) {
            0 -> {
                // Needs a non-empty change and at least two characters in the field as read back
                // from the view. So typing "a" does nothing, while "ab" runs a search.
                if (s.isNotEmpty()) {
                    val main = owner as Main
                    if ((main.getActionController()
                            .findView("searchText") as EditText).text.toString().length > 1
                    ) {
                        // No search runs while Main's playlistAdapter is null, even if the text is
                        // long enough.
                        if (main.playlistAdapter != null) {
                            // Old results are reset before the new ones are shown, so they are
                            // replaced rather than added to.
                            main.getSearchFragment().reset()
                            main.getSearchFragment().showResults(
                                main.getRootPlaylist().search(
                                    (main.getActionController()
                                        .findView("searchText") as EditText).text.toString()
                                )
                            )
                        }
                    }
                }
            }

            else -> {
                // Same two-character rule as mode 0, but with no adapter check, and the search
                // runs on the page's store.
                if (s.isNotEmpty()) {
                    val fragment = owner as PlaylistListPage
                    if ((fragment.viewMap.findView("searchText") as EditText).text.toString().length > 1) {
                        fragment.getSearchFragment().reset()
                        fragment.getSearchFragment().showResults(
                            fragment.store.search(
                                (fragment.viewMap.findView(
                                    "searchText"
                                ) as EditText).text.toString()
                            )
                        )
                    }
                }
            }
        }
    }

}

/**
 * Gives the page branch the same getSearchFragment() call that the Main branch uses.
 */
private fun PlaylistListPage.getSearchFragment() = searchFragment
