package app.layout

/** The app's preferences store under the name the Disclaimer uses. */
typealias Preferences = PrefsStore
