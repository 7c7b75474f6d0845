/*
 * Listener with a single method that receives a playing flag and a service flag.
 */
package app.playback;

public interface PlaybackCallback {
    void onPlaybackChanged(boolean isPlaying, boolean service);
}
