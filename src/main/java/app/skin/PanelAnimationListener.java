/*
 * Keeps the host screen in step with a vertical swipe view's panel animation. At the start it
 * shows the small player layer, passes the big player's bottom panel to
 * ActionBinder.invalidateRecursive and stores the panel's translation in the host's panelStartY,
 * which PanelAnimationUpdater reads on each frame. At the end it detaches the view's animator
 * listeners and clears the animating flag. It also drops the expanded-player state and restores
 * the first child's position and opacity.
 */
package app.skin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import app.util.JsonUtils;

import sylario.lkmp.Main;
import sylario.lkmp.PlayerSwipeHandler;
import sylario.lkmp.skinner.SwipeViewVertical;

public final class PanelAnimationListener extends AnimatorListenerAdapter {

    public final View view;

    public final SwipeViewVertical swipeView;

    public PanelAnimationListener(SwipeViewVertical swipeViewVertical, View view) {
        this.swipeView = swipeViewVertical;
        this.view = view;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        View view = this.view;
        // Both listeners are removed so later animations on the same view do not call back into
        // this one.
        view.animate().setListener(null);
        view.animate().setUpdateListener(null);
        SwipeViewVertical swipeViewVertical = this.swipeView;
        swipeViewVertical.isAnimating = false;
        PlayerSwipeHandler handler = swipeViewVertical.swipeHandler;
        if (handler != null) {
            Main main = (Main) handler.host;
            // The action state is reset only while the host still marks the player as expanded.
            if (main.isPlayerExpanded) {
                main.getActionController().setState("isShowBigPlayer", Boolean.FALSE);
                main.isPlayerExpanded = false;
            }
            // The first child goes back to zero offset and full opacity whether or not the player
            // was expanded.
            View firstChild = ((SwipeViewVertical) handler.swipeView).getChildAt(0);
            firstChild.setTranslationY(0.0f);
            View firstChildAgain = ((SwipeViewVertical) handler.swipeView).getChildAt(0);
            firstChildAgain.setAlpha(1.0f);
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        PlayerSwipeHandler handler = this.swipeView.swipeHandler;
        if (handler != null) {
            Main main = (Main) handler.host;
            View view = main.smallPlayerLayer;
            if (view != null) {
                view.setVisibility(0);
                View bottomPanel = main.getActionController().getView("bigPlayerBottomPanel");
                ActionBinder.invalidateRecursive(bottomPanel);
            }
            // Remember where the panel starts so the updater can move it back
            main.panelStartY = ((ViewGroup) handler.panel).getTranslationY();
        }
    }
}
