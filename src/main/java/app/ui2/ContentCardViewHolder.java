/*
 * A two-button confirmation card. createView inflates the dialog layout, and bindView fills the
 * title, message and button labels, then wires both buttons to DialogButtonListener, which reports
 * cancel as false and OK as true to the callback. An empty cancel text hides the cancel button,
 * leaving a single-button notice.
 */
package app.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.page.ListItemBase;
import app.util.JsonUtils;
import kotlin.jvm.internal.Intrinsics;
import sylario.lkmp.R;

public final class ContentCardViewHolder extends ListItemBase {
    public final CardCallback callback;
    public final String cancelText;
    public final String confirmText;
    public final String message;
    public final String title;

    public ContentCardViewHolder(ViewGroup viewGroup, String title, String message, String confirmText, String cancelText, CardCallback cardCallback) {
        super(viewGroup);
        Intrinsics.checkNotNullParameter(viewGroup, "content");
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.callback = cardCallback;
    }

    @Override // app.page.ListItemBase
    public final void bindView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        ((TextView) view.findViewById(R.id.title)).setText(this.title);
        ((TextView) view.findViewById(R.id.btns_text)).setText(this.message);
        View findViewById = view.findViewById(R.id.btn_cancel);
        View findViewById2 = view.findViewById(R.id.btn_ok);
        TextView textView = (TextView) view.findViewById(R.id.btn_cancel_text);
        CharSequence charSequence = this.cancelText;
        textView.setText(charSequence);
        // cancelText must be non-null, as length() is called on it. Pass an empty string to drop
        // the cancel button, which still gets its listener below.
        if (charSequence.length() == 0) {
            Intrinsics.checkNotNull(findViewById);
            JsonUtils.hide(findViewById);
        }
        ((TextView) view.findViewById(R.id.btn_ok_text)).setText(this.confirmText);
        findViewById.setOnClickListener(new DialogButtonListener(this, 0));
        findViewById2.setOnClickListener(new DialogButtonListener(this, 1));
    }

    @Override // app.page.ListItemBase
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(viewGroup, "root");
        // root is only checked; inflating with no parent and attachToRoot false returns a detached
        // view, so the caller decides where it is attached.
        View inflate = layoutInflater.inflate(R.layout.dialog_two_btns, (ViewGroup) null, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        return inflate;
    }
}
