/*
 * The cast throws ClassCastException unless the row's root view is a TextView; the binder goes to
 * the base holder.
 */
package app.playlist;

import android.view.View;
import android.widget.TextView;

import app.base.BaseViewHolder;
import app.skin.ActionBinder;

// Row of recycler_lyric_text.xml, whose root is the line's TextView.
public final class LyricLineHolder extends BaseViewHolder {
    public final TextView textView;

    public LyricLineHolder(View view, ActionBinder binder) {
        super(view, binder);
        textView = (TextView) view;
    }
}
