/*
 * The default onOrderChanged forwards to onPlaylistOrderChanged, so implementers supply only that
 * method and still receive PlaybackListener's call.
 */
package app.library;

import app.playlist.PlaybackListener;

/** Told when the user has dragged a track to a new place, under the name the store gives it. */
public interface PlaylistOrderListener extends PlaybackListener {
    void onPlaylistOrderChanged();

    @Override
    default void onOrderChanged() {
        onPlaylistOrderChanged();
    }
}
