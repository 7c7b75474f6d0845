/*
 * Compile-time names only. AudioListAdapter here and in app.list resolve to the same class.
 */
package app.layout

/** The list adapter base, its row holder and the playlist library, under the names some lists import. */
typealias AudioListAdapter = app.base.AudioListAdapter

typealias ItemViewHolder = app.base.BaseViewHolder

typealias PlaylistStore = store.PlaylistStore
