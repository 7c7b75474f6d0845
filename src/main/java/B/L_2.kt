/*
 * Adapts the list adapter base to short abstract hooks. Each override forwards to one hook, so a
 * subclass supplies only the row count, row creation and binding. s and b send change and move
 * notices for single rows.
 */
package B

import android.view.ViewGroup
import app.base.AudioListAdapter

/**
 * The skin-inflated list adapter base under its short names: q is the row count, t binds a row,
 * u makes one, s rebinds one.
 */
abstract class L_2 : AudioListAdapter() {
    abstract fun q(): Int

    abstract fun t(holder: l0_2, position: Int)

    abstract fun u(parent: ViewGroup): l0_2

    override fun getItemCount() = q()

    override fun onBindViewHolder(holder: l0_2, position: Int) = t(holder, position)

    override fun onCreateViewHolder(parent: ViewGroup) = u(parent)

    fun s(position: Int) = notifyItemChanged(position)

    /** The rows' observers; b tells them a row moved. */
    val a: L_2 get() = this

    fun b(from: Int, to: Int) = notifyItemMoved(from, to)
}

typealias l0_2 = app.base.BaseViewHolder

typealias B_2 = androidx.recyclerview.widget.ItemTouchHelper

typealias d_2 = store.PlaylistStore
