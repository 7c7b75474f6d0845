package app.inflate

/** A parsed skin layout element, under the name the inflater (PrefsStore.buildView) uses. */
typealias ViewNode = app.xml.StyleSet
