/*
 * A callback contract for a track-list controller. The list and store call it with row positions,
 * and getOwner exposes the AudioMenuController behind it.
 */
package app.ui2;

import app.audio.model.Playlist;

/**
 * What a track list and the playlist store tell their controller: rows moved or removed, a
 * playlist changed, a row's download or options button was tapped.
 */
public interface PlaylistActionsListener {
    void onItemDelete(int position);

    void refreshPlaylist(Playlist playlist, int position);

    void swapAudios(int from, int to);

    void showAudioMenu(int position);

    void showAudioOptions(int position);

    AudioMenuController getOwner();
}
