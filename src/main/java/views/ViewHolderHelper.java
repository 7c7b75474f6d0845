/*
 * Static forwards to JsonUtils for hiding and showing a view, plus bindClick, which sets a click
 * listener on one of an activity's views.
 */
package views;

import android.app.Activity;
import android.view.View;

import app.util.JsonUtils;
import kotlin.jvm.functions.Function0;

/**
 * View helpers of the main screen: hide/show (as JsonUtils does them) and a click binding that
 * runs an action.
 */
public final class ViewHolderHelper {
    private ViewHolderHelper() {
    }

    public static void hide(View view) {
        JsonUtils.hide(view);
    }

    public static void show(View view) {
        JsonUtils.show(view);
    }

    /** The view with this id runs the action on each click. */
    public static void bindClick(Activity activity, int id, Function0<?> action) {
        // findViewById returns null for an id missing from the activity's layout, which makes this
        // throw; the action's return value is discarded.
        activity.findViewById(id).setOnClickListener(v -> action.invoke());
    }
}
