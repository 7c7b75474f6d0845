package app.audio.model

/** A line of lyrics, under the name the lyrics list uses. */
typealias LyricLine = LyricTextItem
