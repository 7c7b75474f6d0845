package animation;

/**
 * A value an analytics event carries to the listeners.
 */
public final class Callback {
}
