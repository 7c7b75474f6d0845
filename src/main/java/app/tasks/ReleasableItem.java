/*
 * A mutable holder; target starts null and can be reassigned anytime.
 */
package app.tasks;

import app.lang.Releasable;

/**
 * An item holding a target to release.
 */
public final class ReleasableItem {
    public Releasable target;
}
