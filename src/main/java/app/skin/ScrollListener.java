package app.skin;

/**
 * Receives the collapse ratio of a TLayout header (0 expanded, 1 collapsed).
 */
public interface ScrollListener {

    void onProgress(float ratio);
}
