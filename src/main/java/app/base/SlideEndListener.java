/*
 * Finishes a slide animation for an AudioPlayerState, choosing the action by kind. Kind 0 clears
 * the slide's first child background and pins the parent window at minus slideOffset. It then
 * moves the lifecycle to RESUMED and, if pendingFinish was set while the slide ran, posts a
 * SlideWindowTask of kind 1. Any other kind moves the lifecycle to DESTROYED, removes slideView
 * from slideContainer and calls clearSlide.
 */
package app.base;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;


import sylario.lkmp.space.window.MultiSlideWindowView;

import kotlin.jvm.internal.Intrinsics;

public final class SlideEndListener implements motion.BooleanCallback {
    @Override
    public final void onEnd(boolean success) {
        switch (this.kind) {
            case 0:
                {
                    AudioPlayerState player = this.owner;
                    {
                        Intrinsics.checkNotNullParameter((Object) player, "this$0");
                        ViewGroup slideView = player.slideView;
                        // checkNotNull throws when slideView is null, so the slide view must still
                        // exist when kind 0 ends.
                        Intrinsics.checkNotNull(slideView);
                        View firstChild = slideView.getChildAt(0);
                        if (firstChild != null) {
                            firstChild.setBackground((Drawable) null);
                        }
                        View parentSlide = player.windowView;
                        // windowView is a late-initialised property, so reading it before
                        // assignment throws the uninitialised-property exception named
                        // parentSlide.
                        if (parentSlide == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("parentSlide");
                        }
                        // This is the resting position once the slide ends; during the slide,
                        // SlideUpdateListener kinds 0 and 1 move the same view by (v -
                        // slideOffset) * 0.3.
                        parentSlide.setTranslationX(-player.slideOffset);
                        player.getLifecycle().setCurrentState(Lifecycle.State.RESUMED);
                        // A finish requested while the slide was running waits until this point.
                        // The flag is cleared before the post so the task is posted once per
                        // request.
                        if (player.pendingFinish) {
                            player.pendingFinish = false;
                            Runnable showTask = new SlideWindowTask(player, 1);
                            player.getHandler().post(showTask);
                        }
                    }
                    return;
                }
            default:
                {
                    AudioPlayerState player = this.owner;
                    {
                        Intrinsics.checkNotNullParameter((Object) player, "this$0");
                        MultiSlideWindowView parentSlide = player.windowView;
                        if (parentSlide == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("parentSlide");
                        }
                        if (parentSlide.getMultiSlideWindow() != null) {
                            parentSlide.getMultiSlideWindow();
                        }
                        // The lifecycle reaches DESTROYED before the slide view is detached and
                        // before clearSlide runs.
                        player.getLifecycle().setCurrentState(Lifecycle.State.DESTROYED);
                        ViewGroup slideContainer = player.slideContainer;
                        // slideContainer is also late-initialised and throws under its own name if
                        // it was never assigned.
                        if (slideContainer == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("slideContainer");
                        }
                        slideContainer.removeView(player.slideView);
                        player.clearSlide();
                    }
                    return;
                }
        }
    }

    public final int kind;

    public final AudioPlayerState owner;

    public SlideEndListener(AudioPlayerState owner, int kind) {
        super();
        this.owner = owner;
        this.kind = kind;
        return;
    }
}
