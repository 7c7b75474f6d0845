package app.tasks;

/**
 * A sequenceable loader callback of the media period code.
 */
public interface SequenceableLoaderCallback {
}
