package app.nav;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.animation.AnimationListener;
import app.ui2.LoadingSpinnerView;

/**
 * A spinner over a container: loaderFrame covers the container, holds the LoadingSpinnerView as
 * its child 0 and is shown on top while loading.
 */
public final class LoadingIndicator {
    public final ViewGroup container;
    public final FrameLayout loaderFrame;

    public LoadingIndicator(ViewGroup container) {
        this.container = container;
        loaderFrame = new FrameLayout(container.getContext());
        loaderFrame.setClickable(true);
        int size = (int) (container.getResources().getDisplayMetrics().density * 64);
        loaderFrame.addView(new LoadingSpinnerView(container.getContext()),
                new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        loaderFrame.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the spinner, fading when animate is set; hiding ends in AnimationListener
     * kind 3, which also stops the spinner.
     */
    public void setLoading(boolean loading, boolean animate) {
        // Loaders call this from their own threads too; the views change on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            container.post(() -> setLoading(loading, animate));
            return;
        }
        loaderFrame.animate().cancel();
        if (loading) {
            // Added on first use, so the container's own content stays its child 0.
            if (loaderFrame.getParent() == null) container.addView(loaderFrame, new ViewGroup.LayoutParams(-1, -1));
            loaderFrame.bringToFront();
            loaderFrame.setAlpha(animate ? 0f : 1f);
            loaderFrame.setVisibility(View.VISIBLE);
            if (animate) {
                loaderFrame.animate().alpha(1f).setDuration(200).setListener(null).start();
            }
        } else if (loaderFrame.getVisibility() == View.VISIBLE) {
            loaderFrame.animate().alpha(0f).setDuration(animate ? 200 : 0)
                    .setListener(new AnimationListener(3, this)).start();
        }
    }
}
