/*
 * The single callback takes no arguments, so a listener must already know which item it watches.
 */
package app.player;

/**
 * Told when an item is released.
 */
public interface ItemReleaseListener {
    void onRelease();
}
