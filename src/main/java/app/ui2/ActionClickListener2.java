/*
 * Handles the two buttons of the playlist-selection window: kind 0 marks the pending operation as
 * cancelled and then hides the window, and any other kind only hides it.
 */
package app.ui2;

import android.view.View;
import app.base.AudioPlayerState;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener2 implements View.OnClickListener {
    public final SelectPlaylistPage owner;
    public final int kind;

    public ActionClickListener2(SelectPlaylistPage owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SelectPlaylistPage page = owner;
                Intrinsics.checkNotNullParameter(page, "this$0");
                // Sets pendingCancel before hideWindow so that whatever runs when the window hides
                // sees the cancellation.
                page.pendingCancel = true;
                page.hideWindow();
                return;
            default:
                AudioPlayerState state = owner;
                Intrinsics.checkNotNullParameter(state, "this$0");
                state.hideWindow();
                return;
        }
    }
}
