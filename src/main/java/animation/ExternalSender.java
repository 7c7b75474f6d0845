package animation;

/**
 * Sends player messages to targets on other threads.
 */
public final class ExternalSender {
}
