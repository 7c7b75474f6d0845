/*
 * Compile-time aliases only; no runtime type is added.
 */
package app.list

/** The skin-inflated list adapter base and its row holder, under the names some lists import. */
typealias AudioListAdapter = app.base.AudioListAdapter

typealias ListHolder = app.base.BaseViewHolder
