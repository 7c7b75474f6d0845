/*
 * A single call that moves a session into an error state with the given exception.
 */
package app.drm;

/**
 * A DRM session that can be failed with an error and its error state.
 */
public interface KeySession {
    void fail(Exception error, int errorState);
}
