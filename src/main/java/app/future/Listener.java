/*
 * TOMBSTONE is a single shared instance and equals is not overridden, so it is recognised by
 * identity.
 */
package app.future;

/**
 * A listener entry of a FutureState; TOMBSTONE marks the list as taken.
 */
public final class Listener {
    public static final Listener TOMBSTONE = new Listener();
}
