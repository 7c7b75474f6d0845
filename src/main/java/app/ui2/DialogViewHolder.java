/*
 * Dialog card built from one of two sources, chosen by constructor: a JSON box (kind 0) or an
 * InfoBox (kind 1). For a JSON box, bindView fills the title and link-clickable text. Each
 * optional "cancel" or "ok" object sets its button's label and, through bindLinks, its click
 * action; an absent object hides its button. For an InfoBox, the title and text are shown and the
 * buttons get DialogClickListener kinds 0 and 1. createView inflates a different layout per kind.
 */
package app.ui2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Iterator;

import org.json.JSONObject;

import app.audio.model.InfoBox;
import app.welritia.actions.ClickDispatcher;
import app.page.ListItemBase;
import app.playlist.AppLaunchListener;
import kotlin.text.StringsKt;
import app.util.JsonUtils;
import kotlin.jvm.internal.Intrinsics;
import sylario.lkmp.R;

public final class DialogViewHolder extends ListItemBase {
    public final int kind;
    public final Object data;

    public DialogViewHolder(ViewGroup viewGroup, InfoBox infoBox) {
        super(viewGroup);
        Intrinsics.checkNotNullParameter(viewGroup, "content");
        this.kind = 1;
        this.data = infoBox;
    }

    public DialogViewHolder(ViewGroup content, JSONObject jSONObject) {
        super(content);
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(jSONObject, "box");
        this.kind = 0;
        // kind selects the branch in bindView and createView and is fixed at construction, so data
        // always matches it: a JSONObject for 0, an InfoBox for 1.
        this.data = jSONObject;
    }

    @Override // app.page.ListItemBase
    public final void bindView(View view) {
        try {
            switch (this.kind) {
                case 0:
                    Intrinsics.checkNotNullParameter(view, "view");
                    TextView textView = (TextView) view.findViewById(R.id.title);
                    Object obj = this.data;
                    textView.setText(JsonUtils.getString((JSONObject) obj, "title", ""));
                    TextView textView2 = (TextView) view.findViewById(R.id.btns_text);
                    View findViewById = view.findViewById(R.id.btn_cancel);
                    View findViewById2 = view.findViewById(R.id.btn_ok);
                    TextView textView3 = (TextView) view.findViewById(R.id.btn_cancel_text);
                    TextView textView4 = (TextView) view.findViewById(R.id.btn_ok_text);
                    textView2.setText(JsonUtils.getString((JSONObject) obj, "text", ""));
                    // LinkMovementMethod together with setClickable lets links inside the text
                    // respond to taps.
                    textView2.setMovementMethod(LinkMovementMethod.getInstance());
                    textView2.setClickable(true);
                    if (((JSONObject) obj).has("cancel")) {
                        // getJSONObject throws JSONException if "cancel" is present but not an
                        // object; rethrow passes it on unchecked.
                        JSONObject object = ((JSONObject) obj).getJSONObject("cancel");
                        Intrinsics.checkNotNull(object);
                        textView3.setText(JsonUtils.getString(object, "name", ""));
                        Intrinsics.checkNotNull(findViewById);
                        bindLinks(findViewById, object);
                    } else {
                        Intrinsics.checkNotNull(findViewById);
                        JsonUtils.hide(findViewById);
                    }
                    if (((JSONObject) obj).has("ok")) {
                        JSONObject object2 = ((JSONObject) obj).getJSONObject("ok");
                        Intrinsics.checkNotNull(object2);
                        textView4.setText(JsonUtils.getString(object2, "name", ""));
                        Intrinsics.checkNotNull(findViewById2);
                        bindLinks(findViewById2, object2);
                    } else {
                        JsonUtils.hide(findViewById2);
                    }
                    return;
                default:
                    Intrinsics.checkNotNullParameter(view, "view");
                    ((TextView) view.findViewById(R.id.title)).setText(((InfoBox) this.data).title);
                    TextView textView5 = (TextView) view.findViewById(R.id.btns_text);
                    textView5.setText(((InfoBox) this.data).text);
                    textView5.setMovementMethod(LinkMovementMethod.getInstance());
                    textView5.setClickable(true);
                    View findViewById3 = view.findViewById(R.id.btn_cancel);
                    findViewById3.setOnClickListener(new DialogClickListener(this, 0));
                    View findViewById4 = view.findViewById(R.id.btn_ok);
                    findViewById4.setOnClickListener(new DialogClickListener(this, 1));
                    return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override // app.page.ListItemBase
    public final View createView(LayoutInflater inflater, ViewGroup root) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(root, "root");
                View inflate = inflater.inflate(2131165184, (ViewGroup) null, false);
                Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
                return inflate;
            default:
                Intrinsics.checkNotNullParameter(root, "root");
                View inflate2 = inflater.inflate(R.layout.dialog_two_btns_activity, (ViewGroup) null, false);
                Intrinsics.checkNotNullExpressionValue(inflate2, "inflate(...)");
                return inflate2;
        }
    }

    /**
     * Sets a button's click action from its JSON item's "event". "url" uses UrlClickListener kind
     * 0. "app" launches the first installed package from "app_id" and otherwise falls back to
     * UrlClickListener kind 1. Any other value uses a ClickDispatcher. An item with no "event"
     * leaves the button visible but sets no listener here.
     */
    public void bindLinks(View view, JSONObject item) {
        String obj;
        if (item.has("event")) {
            String str = "";
            obj = JsonUtils.getString(item, "event", str);
            if (obj.equals("url")) {
                view.setOnClickListener(new UrlClickListener(this, item, 0));
            } else if (obj.equals("app")) {
                String obj2 = JsonUtils.getString(item, "app", str);
                // app_id is split on commas with no trimming, so "p1,p2" checks p1 then p2, while
                // "p1, p2" checks a name with a leading space. An empty app_id yields one empty
                // name.
                Iterator itr = StringsKt.split(JsonUtils.getString(item, "app_id", str), new String[]{","}, false, 0).iterator();
                while (itr.hasNext()) {
                    String packageName = (String) itr.next();
                    Context context2 = (Context) this.context;
                    // getPackageInfo throws NameNotFoundException for an uninstalled package. That
                    // is logged and the loop moves to the next name; the first installed one wins
                    // and returns.
                    try {
                        context2.getPackageManager().getPackageInfo(packageName, 0);
                        // The launch listener gets the "app" value, not the package name that was
                        // found.
                        view.setOnClickListener(new AppLaunchListener(this, obj2, 3));
                        return;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only when no listed package is installed.
                view.setOnClickListener(new UrlClickListener(this, item, 1));
            } else {
                // Any event other than url or app gets the same dispatcher, whatever the item's
                // other fields hold.
                view.setOnClickListener(new ClickDispatcher(17, this));
            }
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
