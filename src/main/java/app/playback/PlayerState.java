/*
 * Coarse playback status kept on the service; PlayerEventListener sets it and ProgressUpdater
 * checks it.
 */
package app.playback;

public enum PlayerState {
    LOADING,
    PAUSE,
    PLAYING,
}
