/*
 * Saved view state that carries a horizontal scroll position in a Parcel next to the base view
 * state.
 */
package app.widget.compat;

import common.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class HorizontalScrollViewSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<HorizontalScrollViewSavedState> CREATOR = new ParcelCreator(26);

    public int scrollPosition;

    @Override
    public final String toString() {
        return "HorizontalScrollView.SavedState{" + Integer.toHexString(System.identityHashCode(this))
                + " scrollPosition=" + scrollPosition + "}";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after super.writeToParcel to match the read order in the Parcel constructor.
        dest.writeInt(scrollPosition);
    }

    /**
     * This constructor reads scrollPosition from the parcel after the superclass state.
     */
    public HorizontalScrollViewSavedState(Parcel source) {
        super(source);
        scrollPosition = source.readInt();
    }

    /**
     * Used when saving; scrollPosition stays 0 until it is assigned.
     */
    public HorizontalScrollViewSavedState(Parcelable state) {
        super(state);
    }
}
