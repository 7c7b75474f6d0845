/*
 * Edges are plain ints along one axis; getChildAt gives the view whose start and end are then
 * read.
 */
package app.layout;

import android.view.View;

/**
 * The parent's and children's edges along the layout axis, for bounds checks.
 */
public interface BoundsCallback {
    View getChildAt(int index);

    int getParentStart();

    int getParentEnd();

    int getChildStart(View view);

    int getChildEnd(View view);
}
