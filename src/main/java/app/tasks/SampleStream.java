package app.tasks;

/**
 * A sample stream of the media period code.
 */
public interface SampleStream {
}
