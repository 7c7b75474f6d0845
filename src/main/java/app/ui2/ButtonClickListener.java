/*
 * Click handler for SelectAudioPage buttons, chosen by mode. Mode 0 opens a SelectPlaylistPage
 * with the page's container, selector, exclusion list and cache flag, plus a ConfirmAction tied
 * back to the page. Mode 1 marks the page as cancelled and closes it. Any other mode closes the
 * page without marking it.
 */
package app.ui2;

import android.view.View;

import app.dialog.ConfirmAction;
import app.base.AudioPlayerState;
import kotlin.jvm.internal.Intrinsics;

public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final SelectAudioPage owner;

    public ButtonClickListener(SelectAudioPage selectAudioPage, int i) {
        this.mode = i;
        this.owner = selectAudioPage;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SelectAudioPage selectAudioPage = this.owner;
                Intrinsics.checkNotNullParameter(selectAudioPage, "this$0");
                ConfirmAction confirmAction = new ConfirmAction(18, selectAudioPage);
                new SelectPlaylistPage(selectAudioPage.container, selectAudioPage.selector, selectAudioPage.exclude, selectAudioPage.isFromCache, confirmAction).show();
                return;
            case 1:
                SelectAudioPage selectAudioPage2 = this.owner;
                Intrinsics.checkNotNullParameter(selectAudioPage2, "this$0");
                // needsCancel is set first, so it is already true while close() runs.
                selectAudioPage2.needsCancel = true;
                selectAudioPage2.close();
                return;
            default:
                // This cast relies on the owner also being an AudioPlayerState. close() is then
                // called without touching needsCancel.
                AudioPlayerState audioPlayerState = (AudioPlayerState) this.owner;
                Intrinsics.checkNotNullParameter(audioPlayerState, "this$0");
                audioPlayerState.close();
                return;
        }
    }
}
