package app.tasks;

/**
 * The track groups a media period exposes.
 */
public final class TrackGroupArray {
}
