package app.tasks;

/**
 * A sequenceable loader of the media period code.
 */
public interface SequenceableLoader {
}
