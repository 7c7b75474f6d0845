/*
 * Wraps any Throwable in a checked exception and keeps it as the cause.
 */
package animation;

/**
 * An error of the player.
 */
public final class PlayerException extends Exception {
    public PlayerException(Throwable cause) {
        super(cause);
    }
}
