/*
 * Implementers supply only onProgress; onScroll forwards each ratio unchanged, so both names
 * deliver identical values.
 */
package app.skin;

/**
 * Receives the collapse ratio of a TLayout header (0 expanded, 1 collapsed).
 */
public interface ScrollListener {

    void onProgress(float ratio);

    /** What TLayout calls; the same as onProgress. */
    default void onScroll(float ratio) {
        onProgress(ratio);
    }
}
