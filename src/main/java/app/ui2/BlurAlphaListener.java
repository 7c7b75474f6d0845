/*
 * Fades a blur layer as scroll progress grows. Alpha is 1 minus the progress capped at 1, so
 * progress 0.25 gives alpha 0.75 and any progress of 1 or more gives 0. Both kinds run the same
 * code.
 */
package app.ui2;

import android.view.View;

import app.skin.ScrollListener;
import kotlin.jvm.internal.Intrinsics;
import sylario.lkmp.skinner.BlurLayout;

public final class BlurAlphaListener implements ScrollListener {
    public final BlurLayout blurLayout;
    public final int kind;

    public BlurAlphaListener(BlurLayout blurLayout, int i) {
        this.kind = i;
        this.blurLayout = blurLayout;
    }

    @Override
    public final void onProgress(float f) {
        switch (this.kind) {
            case 0:
                View blurLayout = this.blurLayout;
                Intrinsics.checkNotNullParameter(blurLayout, "$blurLayout");
                blurLayout.setAlpha(1.0F - Math.min(f, 1.0F));
                return;
            default:
                View blurLayout2 = this.blurLayout;
                Intrinsics.checkNotNullParameter(blurLayout2, "$blurLayout");
                blurLayout2.setAlpha(1.0F - Math.min(f, 1.0F));
                return;
        }
    }
}
