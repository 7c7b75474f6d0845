package app.skin;

/**
 * Callback told whether something became open or closed.
 */
public interface OpenStateListener {
    void onOpenChanged(boolean z);

    /** The name a Switch's click calls. */
    default void onCheckedChanged(boolean z) {
        onOpenChanged(z);
    }
}
