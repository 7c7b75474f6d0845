/*
 * Hands the inflated option window to the panel. The root is set before binding so that bindWindow
 * works on the new window. The inflated view must be a ViewGroup or the cast throws.
 */
package app.inflate;

import android.view.View;
import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import app.base.SlidePanel;

/**
 * Kind 13: the option window layout, inflated off the main thread, becomes the panel's root and
 * its views are bound (a request made meanwhile then runs).
 */
public final class InflateListener implements AsyncLayoutInflater.OnInflateFinishedListener {
    public final int kind;
    public final SlidePanel panel;

    public InflateListener(int kind, SlidePanel panel) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public void onInflateFinished(View view, int resid, ViewGroup parent) {
        panel.setWindow((ViewGroup) view);
        panel.bindWindow();
    }
}
