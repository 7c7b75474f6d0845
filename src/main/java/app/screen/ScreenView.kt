package app.screen

/** A sliding page, under the name the store's drag-order role imports it by. */
typealias ScreenView = app.base.AudioPlayerState
