/*
 * localConfig starts null and is typed Object, so readers must cast it.
 */
package app.player;

/**
 * A media item; localConfig is set once it is ready to play locally.
 */
public final class PlaybackItem {
    public Object localConfig;
}
