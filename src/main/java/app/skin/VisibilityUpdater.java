package app.skin;

import android.view.View;

/**
 * Shows or hides a view from a boolean, optionally flipped by the inverted flag.
 */
public final class VisibilityUpdater {
    // When true, the requested visibility is flipped before it is applied.
    public Boolean inverted;

    public View view;

    public final void update(Boolean bool) {
        boolean visible;
        // Both inverted and the argument are unboxed, so a null in either throws.
        if (!this.inverted.booleanValue()) {
            visible = bool.booleanValue();
        } else {
            visible = !bool.booleanValue();
        }
        View view = this.view;
        int visibility = view.getVisibility();
        // 0 is View.VISIBLE and 8 is View.GONE, so hidden views take no layout space.
        int newVisibility = visible ? 0 : 8;
        // Only writes when the state differs, avoiding a redundant layout pass.
        if (visibility != newVisibility) {
            view.setVisibility(newVisibility);
        }
    }

    /** The name ActionBinder calls update by. */
    public final void apply(Boolean bool) {
        update(bool);
    }
}
