/*
 * Short names for the Media3 data-source types, the media loader and InputStream; each alias is
 * the same type, not a wrapper.
 */
package app.upstream

// The data-source types under the names the store's loading roles import them by.
typealias ContextDataSource = androidx.media3.datasource.DefaultDataSource
typealias DataSource = androidx.media3.datasource.DataSource
typealias DataSourceFactory = androidx.media3.datasource.DataSource.Factory
typealias Parser = media.MediaLoader
typealias SourceInputStream = java.io.InputStream
