/*
 * List item that shows a series of messages, each a MutableFlag with a color, date, title, text
 * and button label. bindView finds the child views, makes the body text's links tappable and shows
 * the first message. When there is more than one message, it also fills a row with one dated,
 * colored tab per message. showItem repaints the title and OK area in the message's color and
 * fills in its texts. The view fields are set only in bindView, so showItem throws if it is called
 * earlier.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import app.audio.model.MutableFlag;
import app.welritia.actions.ClickDispatcher;
import app.util.JsonUtils;
import app.page.ListItemBase;
import sylario.lkmp.skinner.c.designGroup;

public final class StoryPanel extends ListItemBase {
    public TextView buttonView;
    public ViewGroup messagesArray;
    public ViewGroup messagesContainer;
    /**
     * Must hold at least one MutableFlag: bindView shows index 0, which throws on an empty list.
     */
    public final ArrayList messages;
    public TextView textView;
    public designGroup okayView;
    public TextView titleView;

    public StoryPanel(ViewGroup parent, ArrayList messages) {
        super(parent);
        Intrinsics.checkNotNullParameter(parent, "content");
        this.messages = messages;
    }

    @Override
    public final void bindView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Each found view is cast to the type its field expects, so a layout with other view types
        // throws ClassCastException.
        View viewById = view.findViewById(2131034304);
        Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(...)");
        this.titleView = (TextView) viewById;
        View viewById2 = view.findViewById(2131034259);
        Intrinsics.checkNotNullExpressionValue(viewById2, "findViewById(...)");
        this.okayView = (designGroup) viewById2;
        View viewById3 = view.findViewById(2131034296);
        Intrinsics.checkNotNullExpressionValue(viewById3, "findViewById(...)");
        this.textView = (TextView) viewById3;
        View viewById4 = view.findViewById(2131034165);
        Intrinsics.checkNotNullExpressionValue(viewById4, "findViewById(...)");
        this.buttonView = (TextView) viewById4;
        View viewById5 = view.findViewById(2131034247);
        Intrinsics.checkNotNullExpressionValue(viewById5, "findViewById(...)");
        this.messagesContainer = (ViewGroup) viewById5;
        View viewById6 = view.findViewById(2131034246);
        Intrinsics.checkNotNullExpressionValue(viewById6, "findViewById(...)");
        this.messagesArray = (ViewGroup) viewById6;
        TextView textView = this.textView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vText");
            throw null;
        }
        // LinkMovementMethod together with setClickable lets links inside the body text respond to
        // taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        View view2 = this.textView;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vText");
            throw null;
        }
        view2.setClickable(true);
        showItem(0);
        ArrayList arrayList = this.messages;
        // With only one message, no tabs are built and the container is left untouched.
        if (arrayList.size() > 1) {
            ViewGroup viewGroup = this.messagesContainer;
            if (viewGroup == null) {
                Intrinsics.throwUninitializedPropertyAccessException("messagesContainer");
                throw null;
            }
            // The tab row is cleared of old tabs before the new ones are added to it.
            JsonUtils.clearViews(viewGroup);
            // One date tab per message; tapping a tab shows that message.
            int i3 = 0;
            for (Object obj : arrayList) {
                int i4 = i3 + 1;
                MutableFlag mutableFlag = (MutableFlag) obj;
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(0, 0);
                // Each tab fills the row's height (-1 is MATCH_PARENT) and is 80dp wide with 4dp
                // on each side. Three tabs therefore take 3 × 88 = 264dp.
                marginLayoutParams.height = -1;
                Context context = this.context;
                Intrinsics.checkNotNullExpressionValue(context, "<get-ctx>(...)");
                marginLayoutParams.width = JsonUtils.dp(80, context);
                marginLayoutParams.setMarginStart(JsonUtils.dp(4, context));
                marginLayoutParams.setMarginEnd(JsonUtils.dp(4, context));
                TextView textView2 = new TextView(context);
                textView2.setLayoutParams(marginLayoutParams);
                // Color.parseColor throws IllegalArgumentException on a malformed color string.
                textView2.setBackgroundColor(Color.parseColor(mutableFlag.color));
                textView2.setTextColor(-1);
                // The date string is parsed as a long and formatted as milliseconds since the
                // epoch, in the default time zone, as day.month.year. A non-numeric date throws
                // NumberFormatException.
                textView2.setText(new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Long.valueOf(Long.parseLong(mutableFlag.date))));
                // 17 is Gravity.CENTER, so the date sits in the middle of the tab.
                textView2.setGravity(17);
                // The listener is given the index before it is incremented, so tab k stays bound
                // to message k.
                textView2.setOnClickListener(new ItemClickListener(this, i3));
                ViewGroup viewGroup2 = this.messagesContainer;
                if (viewGroup2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("messagesContainer");
                    throw null;
                }
                viewGroup2.addView(textView2);
                i3 = i4;
            }
        }
        designGroup group = this.okayView;
        if (group != null) {
            group.setOnClickListener(new ClickDispatcher(18, this));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("vOkay");
            throw null;
        }
    }

    @Override // app.page.ListItemBase
    public final View createView(LayoutInflater inflater, ViewGroup root) {
        Intrinsics.checkNotNullParameter(root, "root");
        View inflate = inflater.inflate(2131165186, (ViewGroup) null, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        return inflate;
    }

    /**
     * The index must be within messages. An out-of-range value throws before any view changes.
     */
    public final void showItem(int i) {
        ArrayList arrayList = this.messages;
        // One color paints both the title and the OK area, so the two always match the shown
        // message.
        int parseColor = Color.parseColor(((MutableFlag) arrayList.get(i)).color);
        View view = this.titleView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vTitle");
            throw null;
        }
        view.setBackgroundColor(parseColor);
        designGroup group = this.okayView;
        if (group == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vOkay");
            throw null;
        }
        group.setBackgroundColor(parseColor);
        TextView textView = this.titleView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vTitle");
            throw null;
        }
        textView.setText(((MutableFlag) arrayList.get(i)).title);
        TextView textView2 = this.textView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vText");
            throw null;
        }
        textView2.setText(((MutableFlag) arrayList.get(i)).text);
        TextView textView3 = this.buttonView;
        if (textView3 != null) {
            textView3.setText(((MutableFlag) arrayList.get(i)).button);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("buttonText");
            throw null;
        }
    }
}
