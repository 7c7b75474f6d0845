package app.recomms

/** A recommended playlist, under the name the recommendations list uses. */
typealias Recommendation = app.catalog.RecommendedPlaylist
