package app.playlist;

// Told when the user has dragged a track of a list to a new place.
public interface PlaybackListener {
    void onOrderChanged();
}
