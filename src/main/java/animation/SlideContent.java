/*
 * Implementers build the view in createView without filling it, since bindView runs only after the
 * view is in the window. They let go of what they hold in release.
 */
package animation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Content shown in the option window (SlidePanel.showContent): made in createView, filled in
 * bindView once it is in the window, and released when the window hides.
 */
public interface SlideContent {

    View createView(LayoutInflater inflater, ViewGroup root);

    void bindView(View view);

    void release();
}
