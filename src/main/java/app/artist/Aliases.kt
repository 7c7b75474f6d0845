package app.artist

/** The audio loader, under the name the playlist helper uses. */
typealias ArrayLoadTask = AudioLoadRunnable
