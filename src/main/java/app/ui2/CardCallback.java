package app.ui2;

public interface CardCallback {

    /**
     * Receives one success flag; ViewRunnable kind 1 always passes true.
     */
    void onResult(boolean success);
}
