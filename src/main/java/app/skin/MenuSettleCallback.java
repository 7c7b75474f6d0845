package app.skin;

import app.nav.BooleanCallback;

import sylario.lkmp.skinner.SwipeMenu;

/**
 * Updates a swipe menu's state as its animation reports progress.
 */
public final class MenuSettleCallback implements BooleanCallback {

    public final boolean opened;

    public final SwipeMenu menu;

    public MenuSettleCallback(SwipeMenu swipeMenu, boolean z) {
        this.menu = swipeMenu;
        this.opened = z;
    }

    // z is true while the menu is still moving; once it stops the final state is stored.
    @Override // app.anim.BooleanCallback
    public final void onResult(boolean z) {
        // Read only to reference SwipeMenu; the value is unused.
        int i = SwipeMenu.DEFAULT_VALUE;
        SwipeMenu swipeMenu = this.menu;
        // The animating flag is cleared only on the final call, and the stored state follows the
        // direction given at construction.
        if (!z) {
            swipeMenu.isAnimating = false;
            if (this.opened) {
                swipeMenu.state = SwipeState.OPENED;
            } else {
                swipeMenu.state = SwipeState.CLOSED;
            }
        } else {
            swipeMenu.state = SwipeState.MOVE;
        }
    }
}
