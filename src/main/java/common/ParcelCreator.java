/*
 * Rebuilds parcelled objects of several classes through one Creator. The kind given at
 * construction picks the class, both when reading one object from a Parcel and when allocating a
 * typed array of it.
 */
package common;

import android.os.Parcel;
import android.os.Parcelable;

import app.widget.compat.HorizontalScrollViewSavedState;
import attachment.LinkAttachment;
import version.Version;

/**
 * The Parcelable creator shared by several classes; kind tells which class it makes.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        // Kinds 6, 19 and 20 choose their own classes; every other value, including 0 or a
        // negative one, falls through to HorizontalScrollViewSavedState.
        switch (kind) {
            case 6:
                return new P.b_2(source);
            case 19:
                return new LinkAttachment(source);
            case 20:
                return new Version(source);
            default:
                return new HorizontalScrollViewSavedState(source);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Must pick the same class as createFromParcel for each kind, so the arrays match the
        // objects it builds.
        switch (kind) {
            case 6:
                return new P.b_2[size];
            case 19:
                return new LinkAttachment[size];
            case 20:
                return new Version[size];
            default:
                return new HorizontalScrollViewSavedState[size];
        }
    }
}
