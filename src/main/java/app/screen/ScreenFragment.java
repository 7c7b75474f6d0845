/*
 * A plain mutable flag; closed starts false and nothing here resets it.
 */
package app.screen;

/** A screen waiting on a playlist load; once closed, the action queued for it is dropped. */
public class ScreenFragment {
    public boolean closed;
}
