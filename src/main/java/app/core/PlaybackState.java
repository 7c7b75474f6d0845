/*
 * A global static flag that other code reads to switch debugging behaviour on; it defaults to
 * false.
 */
package app.core;

/** Whether the app runs as a debugging build; it is off unless a debugging run sets it. */
public final class PlaybackState {

    public static boolean isDebug;

    private PlaybackState() {
    }
}
