package app.playlist;

/**
 * Told that the order of the shown playlist changed.
 */
public interface OrderListener {
    void notifyOrderChanged();
}
