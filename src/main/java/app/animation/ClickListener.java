/*
 * Click handler for the Disclaimer's two buttons, chosen by kind. Kind 0 stores the acceptance in
 * the activity's storage, sets RESULT_OK and finishes. Any other kind moves through the manual
 * pages and leaves the fading and filling of the views to Disclaimer.showPage.
 */
package app.animation;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import sylario.lkmp.R;
import sylario.lkmp.activity.Disclaimer;

/**
 * Disclaimer buttons: kind 0 accepts the notice (stored as acceptDis = "yes") and returns
 * RESULT_OK to Main; kind 1 shows the first manual page, then each next one in turn.
 */
public final class ClickListener implements View.OnClickListener {
    public final Disclaimer activity;
    public final int kind;

    public ClickListener(Disclaimer activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            activity.getStorage().putString("acceptDis", "yes");
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return;
        }
        // An empty title view means no page is shown yet, so the first click shows page 0.
        boolean firstShown = ((TextView) activity.findViewById(R.id.manual_title)).length() == 0;
        // The index wraps around the page list. With 3 pages and page 2 shown, (2 + 1) % 3 gives
        // 0.
        int index = firstShown ? 0 : (activity.getPageIndex() + 1) % activity.getManualPages().size();
        activity.showPage(index);
    }
}
