package app.tasks;

/**
 * Describes one load of media data in load events.
 */
public final class LoadEventInfo {
}
