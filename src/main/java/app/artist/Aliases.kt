package app.artist

/** The audio loader, under the name the playlist helper uses. */
typealias ArrayLoadTask = AudioLoadRunnable

/** The held index, under the name the playlist helper sets it by. */
var app.collect.IndexHolder.value: Int
    get() = index
    set(value) { index = value }
