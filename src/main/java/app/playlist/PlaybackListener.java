/*
 * Implementers supply onOrderChanged, and callers of onStart reach the same method.
 */
package app.playlist;

// Told when the user has dragged a track of a list to a new place.
public interface PlaybackListener {
    void onOrderChanged();

    /** The name ApiCallback implements it by. */
    default void onStart() { onOrderChanged(); }
}
