/*
 * Immutable pairing of a view with an ActionBinder whose equals and hashCode both use the two
 * parts, so it works as a map or set key. component1 returns the view and component2 the binder.
 */
package app.ui2;

import android.view.View;

import app.skin.ActionBinder;
import kotlin.jvm.internal.Intrinsics;

public final class LayoutKey {
    public final ActionBinder binder;
    public final View view;

    public LayoutKey(View view, ActionBinder actionBinder) {
        this.binder = actionBinder;
        this.view = view;
    }

    public final View component1() {
        return view;
    }

    public final ActionBinder component2() {
        return binder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LayoutKey)) {
            return false;
        }
        LayoutKey layoutKey = (LayoutKey) obj;
        // areEqual compares the fields with equals, so two keys holding equal but distinct views
        // or binders are equal.
        return Intrinsics.areEqual(this.binder, layoutKey.binder) && Intrinsics.areEqual(this.view, layoutKey.view);
    }

    @Override
    public final int hashCode() {
        // Uses the same two fields as equals, so equal keys give equal hashes. Example: a view
        // hash of 5 and a binder hash of 2 give 5 + 2 × 31 = 67.
        return this.view.hashCode() + (this.binder.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // The binder is printed first, labelled AC, then the view.
        return "GLayout(AC=" + this.binder + ", view=" + this.view + ")";
    }
}
