/*
 * Dialog button listener that reports a negative outcome, passing false to its callback whichever
 * button or dialog fired it.
 */
package app.nav;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    public final BooleanCallback callback;

    public CancelClickListener(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Throws at once if the callback is null, rather than failing on the call below.
        Intrinsics.checkNotNullParameter(this.callback, "$res");
        this.callback.onResult(false);
    }
}
