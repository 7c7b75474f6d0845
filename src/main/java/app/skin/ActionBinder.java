/*
 * Drives skinned views by string tag. viewsById maps each id to a VisibilityQueue whose entries
 * are VisibilityUpdaters, each wrapping a View, and each setter applies text, clicks, state,
 * drawables or flags to every entry's view. Most methods first translate the tag through
 * ActionIdMap.resolveAction; getView and the Direct, WithTag and WithParent variants use the id as
 * passed. An id with no queue does nothing in a setter and gives null in a lookup. redrawAll and
 * invalidateRecursive reapply skin colours to the custom view types.
 */
package app.skin;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import sylario.lkmp.skinner.BlurLayout;
import sylario.lkmp.skinner.c.MSlider;
import sylario.lkmp.skinner.c.designGroup;
import sylario.lkmp.skinner.c.designImageView;
import sylario.lkmp.skinner.c.designText;

public final class ActionBinder {
    /**
     * Insertion-ordered map from id to queue; every reader in this class casts the values to
     * VisibilityQueue.
     */
    public final LinkedHashMap viewsById = new LinkedHashMap();
    /**
     * BooleanListeners keyed by tag, called from setEnabled and setEnabledDirect. getStates hands
     * out this same map.
     */
    public final HashMap listeners = new HashMap();
    /**
     * The views redrawAll refreshes; entries of types it does not test are skipped.
     */
    public final ArrayList views = new ArrayList();
    public int state = -1;

    public ActionBinder() {}

    public ActionBinder(int ignored) {}

    /**
     * The tag is first translated through ActionIdMap. A tag with no entry there is looked up as
     * it is.
     */
    public final void setOnClick(String tag, View.OnClickListener listener) {
        String actionId = ActionIdMap.resolveAction(tag);
        VisibilityQueue queue = (VisibilityQueue) this.viewsById.get(actionId);
        if (queue != null) {
            ArrayList views = queue.entries;
            for (int i = 0; i < views.size(); i++) {
                VisibilityUpdater view = (VisibilityUpdater) views.get(i);
                view.view.setOnClickListener(listener);
            }
        }
    }

    public final View getView(String id) {
        if (!this.viewsById.containsKey(id)) return null;
        // Returns only the first entry's view; a queue with an empty entries list throws
        // IndexOutOfBoundsException.
        return ((VisibilityUpdater) ((VisibilityQueue) this.viewsById.get(id)).entries.get(0)).view;
    }

    public final View findView(String tag) {
        String actionId = ActionIdMap.resolveAction(tag);
        if (!this.viewsById.containsKey(actionId)) return null;
        return ((VisibilityUpdater) ((VisibilityQueue) this.viewsById.get(actionId)).entries.get(0)).view;
    }

    /**
     * ImageViews get the drawable as their image content; every other view gets it as its
     * background. The tag is resolved through ActionIdMap, as setText does.
     */
    public final void setBackground(String tag, Drawable drawable) {
        VisibilityQueue queue = (VisibilityQueue) this.viewsById.get(ActionIdMap.resolveAction(tag));
        if (queue != null) {
            for (VisibilityUpdater view : (ArrayList<VisibilityUpdater>) queue.entries) {
                if (view.view instanceof ImageView) ((ImageView) view.view).setImageDrawable(drawable);
                else view.view.setBackground(drawable);
            }
        }
    }

    public final void setOnClickWithTag(String id, View.OnClickListener listener, Object data) {
        VisibilityQueue queue = (VisibilityQueue) this.viewsById.get(id);
        if (queue != null) {
            ArrayList views = queue.entries;
            for (int i = 0; i < views.size(); i++) {
                VisibilityUpdater view = (VisibilityUpdater) views.get(i);
                // data becomes the view tag only when non-null, so passing null keeps the tag the
                // view already has.
                if (data != null) view.view.setTag(data);
                view.view.setOnClickListener(listener);
            }
        }
    }

    public final void setOnClickWithParent(String id, View.OnClickListener listener, ActionBinder parent) {
        VisibilityQueue queue = (VisibilityQueue) this.viewsById.get(id);
        if (queue != null) {
            ArrayList views = queue.entries;
            for (int i = 0; i < views.size(); i++) {
                VisibilityUpdater view = (VisibilityUpdater) views.get(i);
                // The parent binder is stored as each view's tag, where the listener can read it
                // back through View.getTag.
                if (parent != null) view.view.setTag(parent);
                view.view.setOnClickListener(listener);
            }
        }
    }

    public final void setState2(int newState, String tag) {
        String actionId = ActionIdMap.resolveAction(tag);
        VisibilityQueue queue = (VisibilityQueue) this.viewsById.get(actionId);
        if (queue != null) {
            for (VisibilityUpdater view : (ArrayList<VisibilityUpdater>) queue.entries) {
                // Only designGroup views take the state; other views under the same id are
                // skipped.
                if (view.view instanceof designGroup) ((designGroup) view.view).setState(newState);
            }
        }
    }

    public final void setEnabled(String tag, Boolean enabled) {
        String actionId = ActionIdMap.resolveAction(tag);
        VisibilityQueue queue = (VisibilityQueue) viewsById.get(actionId);
        if (queue != null) {
            for (VisibilityUpdater view : (ArrayList<VisibilityUpdater>) queue.entries) {
                // The listener is looked up by the tag as passed, not by the resolved id. It fires
                // once per entry, so an id with two bound views calls onChanged twice.
                view.apply(enabled);
                if (this.listeners.containsKey(tag)) {
                    ((BooleanListener) this.listeners.get(tag)).onChanged(enabled);
                }
            }
        }
    }

    public final void setText2(String tag, String text) {
        String actionId = ActionIdMap.resolveAction(tag);
        VisibilityQueue queue = (VisibilityQueue) this.viewsById.get(actionId);
        if (queue != null) {
            for (VisibilityUpdater view : (ArrayList<VisibilityUpdater>) queue.entries) {
                // Views that are not TextViews are left untouched.
                if (view.view instanceof TextView) {
                    ((TextView) view.view).setText(text);
                }
            }
        }
    }

    public final void setStateDirect(int newState, String tag) {
        VisibilityQueue queue = (VisibilityQueue) this.viewsById.get(tag);
        if (queue != null) {
            for (VisibilityUpdater view : (ArrayList<VisibilityUpdater>) queue.entries) {
                if (view.view instanceof designGroup) ((designGroup) view.view).setState(newState);
            }
        }
    }

    public final void setEnabledDirect(String tag, Boolean enabled) {
        VisibilityQueue queue = (VisibilityQueue) viewsById.get(tag);
        if (queue != null) {
            for (VisibilityUpdater view : (ArrayList<VisibilityUpdater>) queue.entries) {
                // Uses the same tag for both the queue lookup and the listener lookup.
                view.apply(enabled);
                if (this.listeners.containsKey(tag)) {
                    ((BooleanListener) this.listeners.get(tag)).onChanged(enabled);
                }
            }
        }
    }

    public final void redrawAll() {
        for (View view : (ArrayList<View>) this.views) {
            if (view instanceof designGroup) {
                // designGroup, designText and MSlider views are redrawn only once they are
                // measured at a nonzero size. designImageView and BlurLayout views are refreshed
                // regardless of size. Only the first matching instanceof branch runs.
                if (((designGroup) view).getMeasuredWidth() > 0 && ((designGroup) view).getMeasuredHeight() > 0)
                    ((designGroup) view).redraw(((designGroup) view).getWidth(), ((designGroup) view).getHeight(), true);
            } else if (view instanceof designText) {
                if (((designText) view).getMeasuredWidth() > 0 && ((designText) view).getMeasuredHeight() > 0)
                    ((designText) view).applyTextColors();
            } else if (view instanceof MSlider) {
                if (((MSlider) view).getMeasuredWidth() > 0 && ((MSlider) view).getMeasuredHeight() > 0)
                    ((MSlider) view).updateColors();
            } else if (view instanceof designImageView) {
                ((designImageView) view).refreshSkin();
            } else if (view instanceof BlurLayout) {
                ((BlurLayout) view).invalidate();
            }
        }
    }

    public final void setTextIfChanged(String tag, String newText) {
        VisibilityQueue queue = (VisibilityQueue) this.viewsById.get(ActionIdMap.resolveAction(tag));
        if (queue != null) {
            for (VisibilityUpdater view : (ArrayList<VisibilityUpdater>) queue.entries) {
                // setText is called only when the view's current text is not equal to newText.
                if (view.view instanceof TextView && !((TextView) view.view).getText().equals(newText)) {
                    ((TextView) view.view).setText(newText);
                }
            }
        }
    }

    /**
     * Applies the same per-type refresh as redrawAll to view, then recurses depth-first into each
     * child of a ViewGroup. It covers a whole subtree, whether or not those views are in views.
     */
    public static void invalidateRecursive(View view) {
        if (view instanceof designGroup) {
            designGroup v = (designGroup) view;
            if (v.getMeasuredWidth() > 0 && v.getMeasuredHeight() > 0)
                v.redraw(v.getWidth(), v.getHeight(), true);
        } else if (view instanceof designText) {
            designText v = (designText) view;
            if (v.getMeasuredWidth() > 0 && v.getMeasuredHeight() > 0)
                v.applyTextColors();
        } else if (view instanceof MSlider) {
            MSlider v = (MSlider) view;
            if (v.getMeasuredWidth() > 0 && v.getMeasuredHeight() > 0)
                v.updateColors();
        } else if (view instanceof designImageView) {
            ((designImageView) view).refreshSkin();
        } else if (view instanceof BlurLayout) {
            ((BlurLayout) view).invalidate();
        }
        if (view instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) view;
            if (root.getChildCount() > 0) {
                for (int i = 0; i < root.getChildCount(); i++) {
                    invalidateRecursive(root.getChildAt(i));
                }
            }
        }
    }

    // The names the callers use for the members above.

    public final void setText(String tag, String text) {
        setText2(tag, text);
    }

    public final void setLabel(String tag, String text) {
        setText2(tag, text);
    }

    public final void setFlag(String tag, boolean on) {
        setEnabled(tag, on);
    }

    public final void setVisible(String tag, boolean on) {
        setEnabled(tag, on);
    }

    public final void setVariable(String tag, boolean on) {
        setEnabled(tag, on);
    }

    public final void setState(int newState, String tag) {
        setState2(newState, tag);
    }

    public final void setState(String tag, Boolean on) {
        setEnabled(tag, on);
    }

    public final void setImageState(int newState, String tag) {
        setState2(newState, tag);
    }

    public final void setSelection(int newState, String tag) {
        setState2(newState, tag);
    }

    public final void select(int newState, String tag) {
        setState2(newState, tag);
    }

    public final void setInfo(String tag, String text) {
        setText2(tag, text);
    }

    /** The tag's ImageViews show the drawable; other views take it as background. */
    public final void setImage(String tag, Drawable drawable) {
        // The tag is resolved here and again inside setBackground. No resolved id in ActionIdMap
        // is a key with a different value, so the second pass returns the same id.
        setBackground(ActionIdMap.resolveAction(tag), drawable);
    }

    public final View getViewBinder(String tag) {
        return findView(tag);
    }

    public final View lookupView(String tag) {
        return findView(tag);
    }

    /** Kotlin's binder["tag"]. */
    public final View get(String tag) {
        return findView(tag);
    }

    public final void setValue(String tag, String text) {
        setText(tag, text);
    }

    public final void put(String tag, String text) {
        setText(tag, text);
    }

    public final void putValue(String tag, Boolean on) {
        setEnabled(tag, on);
    }

    public final void putFlag(String tag, Boolean on) {
        setEnabled(tag, on);
    }

    public final void putInt(int newState, String tag) {
        setState2(newState, tag);
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T requireView(String tag) {
        View view = findView(tag);
        // Unlike findView, a missing tag throws. The unchecked cast means a wrong T fails with
        // ClassCastException at the caller's assignment.
        if (view == null) throw new IllegalStateException("No view bound to " + tag);
        return (T) view;
    }

    /**
     * Sets the click listener of every view bound to the tag; a non-null data becomes their tag.
     */
    public final void setOnClick(String tag, View.OnClickListener listener, Object data) {
        // Resolves once and then takes the WithTag path, which uses the resolved id as it is.
        setOnClickWithTag(ActionIdMap.resolveAction(tag), listener, data);
    }

    public final void setClick(String tag, View.OnClickListener listener, Object data) {
        setOnClick(tag, listener, data);
    }

    public final void setMenuClick(String tag, View.OnClickListener listener, Object data) {
        setOnClick(tag, listener, data);
    }

    public final void bind(String tag, View.OnClickListener listener, Object data) {
        setOnClick(tag, listener, data);
    }

    public final void bindClick(String tag, View.OnClickListener listener, Object data) {
        setOnClick(tag, listener, data);
    }

    public final void bindAction(String tag, View.OnClickListener listener, Object data) {
        setOnClick(tag, listener, data);
    }

    public final void bindAction(String tag, View.OnClickListener listener) {
        // Null data keeps each view's existing tag.
        setOnClick(tag, listener, null);
    }

    public final void setClickListener(String tag, View.OnClickListener listener, Object data) {
        setOnClick(tag, listener, data);
    }

    public final HashMap getStates() {
        // Returns the live map, so entries a caller adds become listeners for setEnabled.
        return listeners;
    }

    @SuppressWarnings("unchecked")
    public final LinkedHashMap<String, VisibilityQueue> getBinders() {
        // Unchecked cast of the live viewsById map; each value read through it is treated as a
        // VisibilityQueue.
        return (LinkedHashMap<String, VisibilityQueue>) viewsById;
    }

    public final void applySkin() {
        redrawAll();
    }

    public final void applySkinTo(View view) {
        invalidateRecursive(view);
    }
}
