/*
 * Routes one click to one of many UI actions, picked by the fixed `kind` number given at
 * construction, with `target` holding the object that action works on. Each branch casts `target`
 * to the type it expects, so a dispatcher must be built with the `kind` and `target` pair that
 * match. List-item branches read the clicked position or item from `view.tag` and pass it to the
 * adapter's callback. Any `kind` not matched, including values above 22, falls through to the auth
 * submit branch.
 */
package app.welritia.actions

import android.view.View
import app.form.AuthView
import app.dialog.ConfirmAction
import app.playlist.ItemAdapter
import app.playlist.MultiTypeAdapter
import app.playlist.PlaylistAdapter
import app.playlist.PlaylistEditHandler
import app.playlist.QueueAdapter
import app.playlist.RemoveMoveAdapter
import app.playlist.SimpleListAdapter
import app.settings.ActionCallback
import app.settings.AudioMethodPage
import app.settings.SettingsPage
import app.ui2.ConfigurablePage
import app.ui2.content
import app.ui2.ContentCardViewHolder
import app.ui2.DialogViewHolder
import app.ui2.SlideListHolder
import app.ui2.StoryPanel
import app.base.SlidePanel
import sylario.lkmp.activity.URLActivity
import app.audio.model.Audio as PlayListField
import app.audio.model.Playlist as VPlayListField
import sylario.lkmp.skinner.SwipeViewVertical
import sylario.lkmp.skinner.Switch

/**
 * `kind` selects the branch on every click and never changes; `target` is cast on each click, so a
 * mismatched type throws a ClassCastException there.
 */
class ClickDispatcher(@JvmField val kind: Int, @JvmField val target: Any?) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val swipeViewLayout = target as SwipeViewVertical
                // Half the first child's width is the open offset; for a 300 px child, j is 150
                // and the view slides to -150.
                val j = (swipeViewLayout.getChildAt(0).width / 2f).toInt()
                // Only an offset of exactly 0.0 counts as closed; any other offset, even one
                // mid-animation, animates back to 0.
                if (swipeViewLayout.offset == 0.0) {
                    swipeViewLayout.animateTo(-j.toFloat(), 1500f)
                } else {
                    swipeViewLayout.animateTo(0f, 1500f)
                }
            }
            1 -> {
                val urlActivity = target as URLActivity
                // Nothing happens unless the activity's `closeOnClick` flag is set.
                if (urlActivity.closeOnClick) urlActivity.finish()
            }
            2 -> {
                val holder = target as ItemAdapter
                // The view's tag must be an Int position, or the cast throws.
                holder.orientedClickListener?.onItemClick(view?.tag as Int)
            }
            3 -> {
                val adapter = target as RemoveMoveAdapter
                // The tag is an Audio, mapped back to its index; `indexOf` gives -1 when the item
                // is not in the current list.
                adapter.listener?.onItemClick(adapter.currentList.audios.indexOf(view?.tag as PlayListField))
            }
            4 -> {
                val adapter = target as MultiTypeAdapter
                val position = view?.tag as Int
                // The tag indexes the adapter's source playlist, which supplies the Audio to
                // toggle in the selector playlist.
                val audio = (adapter.source as VPlayListField).audios[position] as PlayListField
                val playlist = adapter.selector as VPlayListField
                // toggle the item in the selection; locked items are never added
                if (playlist.audios.contains(audio)) playlist.audios.remove(audio)
                else if (!audio.locked) playlist.audios.add((adapter.source as VPlayListField).audios[position])
                // Setting `changed` after each toggle, even a refused locked item, marks the
                // selection as edited; `refreshItem` then redraws just that row.
                playlist.changed.value = true
                adapter.refreshItem(position)
            }
            5 -> {
                val adapter = target as QueueAdapter
                // Here the position arrives as a String tag and is parsed, so a non-numeric tag
                // throws NumberFormatException.
                adapter.callback?.onItemClick((view?.tag as String).toInt())
            }
            6 -> {
                val adapter = target as SimpleListAdapter
                adapter.callback?.onItemClick(view?.tag as Int)
            }
            7 -> {
                val holder = target as ItemAdapter
                // Same handling as kind 2.
                holder.orientedClickListener?.onItemClick(view?.tag as Int)
            }
            8 -> {
                val adapter = target as SimpleListAdapter
                // Same handling as kind 6.
                adapter.callback?.onItemClick(view?.tag as Int)
            }
            9 -> {
                val holder = target as ItemAdapter
                // Same handling as kind 2.
                holder.orientedClickListener?.onItemClick(view?.tag as Int)
            }
            10 -> {
                // no action
            }
            11 -> {
                val adapter = target as PlaylistAdapter
                // The tagged playlist is turned into its index in the adapter's playlist list
                // before it reaches the listener.
                adapter.listener?.onItemClick((adapter.data.playlists as ArrayList<VPlayListField>).indexOf(view?.tag as VPlayListField))
            }
            12 -> {
                val adapter = target as MultiTypeAdapter
                (adapter.selector as PlaylistEditHandler?)?.onItemClick(view?.tag as Int)
            }
            13 -> {
                val settingsPage = target as SettingsPage
                // Opens a new audio method page on the settings root, with a callback tied back to
                // this settings page.
                AudioMethodPage(settingsPage.root, ActionCallback(settingsPage)).open()
            }
            14 -> {
                val switch = target as Switch
                // The switch is flipped first, so `isOn` read on the next line gives the listener
                // the new state.
                switch.setChecked(!switch.isOn)
                switch.listener?.onCheckedChanged(switch.isOn)
            }
            15 -> {
                // no action
            }
            // Kinds 16 to 21 each call one closing method on their target; 19 and 20 do the same
            // thing.
            16 -> (target as SlidePanel).hide()
            17 -> (target as DialogViewHolder).dismiss()
            18 -> (target as StoryPanel).dismiss()
            19 -> (target as SlideListHolder).close()
            20 -> (target as SlideListHolder).close()
            21 -> {
                val configurablePage = target as ConfigurablePage
                configurablePage.close()

            }
            22 -> {
                val configurablePage = target as ConfigurablePage
                // Shows an info card on the page's content with fixed texts and a ConfirmAction
                // built with kind 22 and this page.
                ContentCardViewHolder(configurablePage.content, "Информация", "После оплаты ожидайте 3 минуты и перезагрузите приложение.", "Всё понятно", "", ConfirmAction(22, configurablePage)).show()
            }
            else -> {
                val authView = target as AuthView
                // Submits the current input text along with the AuthView itself to its listener.
                authView.listener.onSubmit(authView.input.text.toString(), authView)
            }
        }
    }

}
