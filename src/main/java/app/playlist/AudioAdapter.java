/*
 * Contract for a track list adapter tied to the player. It keeps the shown playlist apart from the
 * one that plays, tracks the playing row and follows pause and resume. Many default methods are
 * other names for the abstract members and simply forward, so an implementation writes each step
 * once and callers may use either name.
 */
package app.playlist;

import app.audio.model.Playlist;
import app.ui2.PlaylistActionsListener;

/**
 * A track list: the visible playlist, the playlist that plays (default), the playing row
 * (selected position) and its play/pause state.
 */
public interface AudioAdapter {
    Playlist getVisiblePlaylist();

    /**
     * bind, setItems, setCurrentList and bindPlaylist below all end up here with the same
     * playlist.
     */
    void setPlaylist(Playlist playlist);

    void setDefaultPlaylist(Playlist playlist);

    // Moves the playing row and rebinds the old and the new one.
    void setSelectedPosition(int position);

    // Moves the playing row without rebinding.
    void setPosition(int position);

    int getSelectedPosition();

    void scrollToPosition(int position);

    void setController(PlaylistActionsListener listener);

    void onPause();

    void onResume();

    /**
     * The removed row's position is given within list, which may not be the shown playlist.
     */
    void onItemRemoved(Playlist list, int position);

    // A track went in before the playing row of list.
    void onPlaylistPlayed(Playlist list, int position);

    // The names AudioListAdapter implements the members above under.
    default Playlist getCurrentList() { return getVisiblePlaylist(); }

    default void setCurrentList(Playlist playlist) { setPlaylist(playlist); }

    default void setPendingList(Playlist playlist) { setDefaultPlaylist(playlist); }

    default int getPosition() { return getSelectedPosition(); }

    default void setListener(PlaylistActionsListener listener) { setController(listener); }

    default void bind(Playlist playlist) { setPlaylist(playlist); }

    default void setItems(Playlist playlist) { setPlaylist(playlist); }

    default void pause() { onPause(); }

    default void resume() { onResume(); }

    /**
     * An addition is reported through onPlaylistPlayed with the same list and position.
     */
    default void onItemAdded(Playlist list, int position) { onPlaylistPlayed(list, position); }

    boolean hasItems();

    // Rebinds every row.
    void refresh();

    // Shows playlist, as the playlist loader's callback names it.
    default void bindPlaylist(Playlist playlist) { setPlaylist(playlist); }
}
