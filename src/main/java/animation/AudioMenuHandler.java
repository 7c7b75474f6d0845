/*
 * Holds a single mutable reference to the player, set after construction.
 */
package animation;

import app.animation.PlayerImpl;

/**
 * The player's listener of its renderers' events; hostRef is the player it reports to.
 */
public final class AudioMenuHandler {
    public PlayerImpl hostRef;
}
