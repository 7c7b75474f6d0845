/*
 * Collects VisibilityUpdater entries, each pairing a view with an inversion flag, in one list
 * reachable as both updaters and entries.
 */
package app.skin;

import android.view.View;

import java.util.ArrayList;

public final class VisibilityQueue {

    public final ArrayList updaters = new ArrayList();

    /** The same list, under the name ActionBinder reads. */
    public final ArrayList entries = updaters;

    /**
     * The flag must not be null, since VisibilityUpdater.update unboxes it.
     */
    public final void add(View view, Boolean bool) {
        VisibilityUpdater visibilityUpdater = new VisibilityUpdater();
        visibilityUpdater.view = view;
        visibilityUpdater.inverted = bool;
        this.updaters.add(visibilityUpdater);
    }
}
