package app.ui

/** The track-list menu controller, under the name the recommendations list imports. */
typealias BaseMenuHandler = app.ui2.AudioMenuController
