package app.library

/** A reorderable track list, under the name the store's drag-order role imports it by. */
typealias PlaylistOrder = app.playlist.AudioAdapter
