package app.skin;

/**
 * Callback told whether something became open or closed.
 */
public interface OpenStateListener {
    void onOpenChanged(boolean z);
}
