/*
 * Ordinals follow the declaration order ALL, PLAYLIST, ALBUM, OFFLINE, so reordering the constants
 * changes any stored ordinal.
 */
package app.playlist;

// Filter of the playlist shelf: everything, user playlists (ugc), albums, or cached tracks.
public enum CollectionType {
    ALL, PLAYLIST, ALBUM, OFFLINE
}
