/*
 * Holds only the constant FIRST_INDEX, which is 0; the private constructor prevents instances.
 */
package app.player;

/**
 * The combined timeline of the media source list.
 */
public final class ConcatenatedTimeline {
    public static final int FIRST_INDEX = 0;

    private ConcatenatedTimeline() {
    }
}
