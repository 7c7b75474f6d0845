package app.ui

/** The artist card's drag listener: BlurBitmapCallback reports the new track order to the player. */
typealias PlaylistPickHandler = app.ui2.BlurBitmapCallback
