/*
 * Each alias names the app.media type on its right at compile time only; no new runtime type
 * exists.
 */
package app.hls

// The playlist-manifest types under the names the store's parser roles import them by.
typealias MediaManifest = app.media.AnimateType
typealias MultiVariantManifest = app.media.MediaPlaylist
typealias PlaylistManifest = app.media.MediaBase
typealias PlaylistParserFactory = app.media.MediaProvider
