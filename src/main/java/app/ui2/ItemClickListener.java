/*
 * Click handler tied to one fixed position: a click asks the owning StoryPanel to show the item at
 * the position captured when the listener was created.
 */
package app.ui2;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements View.OnClickListener {
    public final StoryPanel owner;
    public final int position;

    public ItemClickListener(StoryPanel owner, int i) {
        this.owner = owner;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        StoryPanel owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.showItem(position);
    }
}
