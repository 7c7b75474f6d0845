/*
 * Base for dialogs shown as a popup over a parent view group. show posts an ActionRunnable of kind
 * 12, with this dialog, to the parent, so the popup work runs on a later pass of the parent's
 * queue. createContentView and onShown forward to the subclass's createView and bindView. dismiss
 * closes whatever popup is stored and clears the field.
 */
package app.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import animation.ActionRunnable;

/**
 * A dialog shown in a full-screen popup (layout list_item_overlay) over parent. The subclass makes
 * its view in createView and fills it in bindView, once the popup is up.
 */
public abstract class ListItemBase {
    public final Context context;
    /** The same context, as some callers name it. */
    public final Context owner;
    public final ViewGroup parent;
    /** The PopupWindow, set when the dialog is shown. */
    public Object popup;

    public ListItemBase(ViewGroup parent) {
        this.parent = parent;
        this.context = parent.getContext();
        // owner and context refer to one object, taken from parent when the dialog is constructed.
        this.owner = context;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup root);

    public abstract void bindView(View view);

    // The names the popup task calls the two steps by.
    public View createContentView(LayoutInflater inflater, ViewGroup root) {
        return createView(inflater, root);
    }

    public void onShown(View view) {
        bindView(view);
    }

    /** Shows the dialog once parent is laid out. */
    public void show() {
        parent.post(new ActionRunnable(12, this));
    }

    public void dismiss() {
        // popup is cast when closed, so it must hold a PopupWindow. A second call finds popup null
        // and does nothing.
        if (popup != null) ((PopupWindow) popup).dismiss();
        popup = null;
    }
}
