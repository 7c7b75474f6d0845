/*
 * Maps the player's downward drag to the alpha of the host's blur layer.
 */
package sylario.lkmp;

import android.view.View;

/**
 * Follows the vertical drag of the big player (swipeView) over the content panel: the blurred
 * cover of host fades as the player moves down.
 */
public final class PlayerSwipeHandler {
    public final Object host;
    public final View swipeView;
    public final View panel;

    public PlayerSwipeHandler(Object host, View swipeView, View panel) {
        this.host = host;
        this.swipeView = swipeView;
        this.panel = panel;
    }

    /** offset is the player's downward translation in pixels. */
    public void onOffsetChanged(float offset) {
        View blur = ((Main) host).blurLayout;
        int height = swipeView.getHeight();
        if (blur != null && height > 0) {
            // Example: height 1000 and offset 250 give alpha 0.75; negative offsets clamp to 1 and
            // offsets past the height clamp to 0. host must be a Main.
            blur.setAlpha(1f - Math.max(0f, Math.min(1f, offset / height)));
        }
    }
}
