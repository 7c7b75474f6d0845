/*
 * Click handler for the ContentCardViewHolder buttons. Kind 0 (cancel) reports false to the card's
 * callback and any other kind (OK) reports true, then the card is dismissed. The callback runs
 * first, so it is called while the card is still shown.
 */
package app.ui2;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DialogButtonListener implements View.OnClickListener {
    public final int kind;
    public final ContentCardViewHolder card;

    public DialogButtonListener(ContentCardViewHolder contentCardViewHolder, int i) {
        this.kind = i;
        this.card = contentCardViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ContentCardViewHolder card = this.card;
                Intrinsics.checkNotNullParameter(card, "this$0");
                card.callback.onRestored(false);
                card.dismiss();
                return;
            default:
                ContentCardViewHolder card2 = this.card;
                Intrinsics.checkNotNullParameter(card2, "this$0");
                card2.callback.onRestored(true);
                card2.dismiss();
                return;
        }
    }
}
