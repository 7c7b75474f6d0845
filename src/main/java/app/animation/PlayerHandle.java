package app.animation;

/**
 * The player that the analytics collector reports on.
 */
public interface PlayerHandle {
}
