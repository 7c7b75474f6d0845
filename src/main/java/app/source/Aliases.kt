/*
 * Plain renames, so each value passes between both names without any conversion or wrapping.
 */
package app.source

// The media-source types under the names the store's event roles import them by.
typealias LoadDetails = app.tasks.LoadEventInfo
typealias PeriodId = app.tasks.ResultSink
typealias SourceEventListener = app.tasks.ResponseHandler
typealias TrackData = app.tasks.ErrorInfo
