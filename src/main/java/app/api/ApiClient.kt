package app.api

/** The app server's background poster, under the name the login page calls it by. */
typealias ApiClient = app.core.ApiCaller
