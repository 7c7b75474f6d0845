package app.index

/** A shared index (app.collect.IndexHolder), under the package the playlist helper imports it from. */
typealias IndexHolder = app.collect.IndexHolder
