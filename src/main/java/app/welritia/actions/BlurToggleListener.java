/*
 * Reacts to a boolean change by passing the value to Main's blur layout, redrawing it, and then
 * moving the given parent view. On true the parent is lifted by the current height of Main's
 * bottom layout. On false the blur layout's alpha and scale return to 1, Main's translationOffset
 * is cleared and the parent returns to translation 0.
 */
package app.welritia.actions;

import app.skin.BooleanListener;

import android.view.View;
import android.view.ViewGroup;

import sylario.lkmp.Main;
import sylario.lkmp.skinner.BlurLayout;

import kotlin.jvm.internal.Intrinsics;

public final class BlurToggleListener implements BooleanListener {
    public final ViewGroup parent;
    public final Main owner;

    public BlurToggleListener(Main main, ViewGroup viewGroup) {
        this.owner = main;
        this.parent = viewGroup;
    }

    @Override
    public final void onChanged(boolean ready) {
        Main main = this.owner;
        ViewGroup viewGroup = this.parent;
        int defaultFlag = Main.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(main, "this$0");
        Intrinsics.checkNotNullParameter(viewGroup, "$parentT");
        BlurLayout blurLayout = main.blurLayout;
        if (blurLayout != null) {
            blurLayout.ready = ready;
            blurLayout.invalidate();
        }
        if (ready) {
            View view = main.bottomLayout;
            Integer height = view != null ? Integer.valueOf(view.getHeight()) : null;
            // If the bottom layout is missing, this check throws a NullPointerException instead of
            // skipping the move.
            Intrinsics.checkNotNull(height);
            viewGroup.setTranslationY(-((float) height.intValue()));
        } else {
            View alphaView = main.blurLayout;
            if (alphaView != null) {
                alphaView.setAlpha(1.0f);
            }
            View scaleXView = main.blurLayout;
            if (scaleXView != null) {
                scaleXView.setScaleX(1.0f);
            }
            View scaleYView = main.blurLayout;
            if (scaleYView != null) {
                scaleYView.setScaleY(1.0f);
            }
            main.translationOffset = 0.0f;
            viewGroup.setTranslationY(0.0f);
        }
    }
}
