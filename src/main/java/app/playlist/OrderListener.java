/*
 * Implementers write only notifyOrderChanged; drag callbacks arriving through onOrderChanged or
 * onStart end up there.
 */
package app.playlist;

/**
 * Told that the order of the shown playlist changed; as a drag listener it is told the same way.
 */
public interface OrderListener extends PlaybackListener {
    void notifyOrderChanged();

    @Override
    default void onOrderChanged() { notifyOrderChanged(); }
}
