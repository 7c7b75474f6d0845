/*
 * Toggles a progress view's visibility; while no view is set, every call does nothing.
 */
package app.widget;

import android.view.View;

/**
 * Shows and hides a progress view while a request runs.
 */
public final class LoadingDialog {
    /** The progress view; nothing happens while it is unset. */
    public View holder;

    public void show() {
        if (holder != null) holder.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden view also stops taking layout space.
        if (holder != null) holder.setVisibility(View.GONE);
    }

    public void dismiss() {
        hide();
    }
}
