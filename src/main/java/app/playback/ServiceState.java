/*
 * The two states passed to launchMainActivity when playback starts or pauses.
 */
package app.playback;

public enum ServiceState {
    PLAYING,
    PAUSED,
}
