package app.res

/** A packed skin entry, under the name ApiCaller imports. */
typealias RawResource = app.xml.RawResource
