/*
 * Parcelable list of a_2 entries paired with a long h, which toString labels as a presentation
 * time in microseconds. The parcel layout is the entry count, then each entry as a Parcelable,
 * then h. The Parcel constructor reads the fields back in that order, so writer and reader must
 * change together.
 */
package P;

import common.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class b_2 implements Parcelable {
    public static final Parcelable.Creator<b_2> CREATOR = new ParcelCreator(6);
    public final long h;
    public final a_2[] g;

    public b_2(a_2... entries) {
        // Without a time, h gets -9223372036854775807L, the value toString treats as absent and
        // leaves out.
        this(-9223372036854775807L, entries);
    }

    /**
     * Index i is not checked here; an out-of-range value throws from the array access.
     */
    public final a_2 b(int i) {
        return this.g[i];
    }

    public final int c() {
        return this.g.length;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || b_2.class != obj.getClass()) {
            return false;
        }
        b_2 other = (b_2) obj;
        // Entries are compared element by element with equals, so equal entries in the same order
        // plus the same h make two instances equal.
        return Arrays.equals(this.g, other.g) && this.h == other.h;
    }

    @Override
    public final int hashCode() {
        int hashCode = Arrays.hashCode(this.g) * 31;
        long h = this.h;
        return hashCode + ((int) (h ^ (h >>> 32)));
    }

    @Override
    public final String toString() {
        String arrays = Arrays.toString(this.g);
        long h = this.h;
        return new StringBuilder("entries=").append(arrays).append(h == -9223372036854775807L ? "" : ", presentationTimeUs=" + h).toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.g.length);
        for (a_2 entry : this.g) {
            parcel.writeParcelable(entry, 0);
        }
        parcel.writeLong(this.h);
    }

    public b_2(long h, a_2... entries) {
        this.h = h;
        this.g = entries;
    }

    public b_2(Parcel parcel) {
        this.g = new a_2[parcel.readInt()];
        int i = 0;
        while (true) {
            a_2[] entries = this.g;
            if (i >= entries.length) {
                this.h = parcel.readLong();
                return;
            } else {
                // Each entry is rebuilt using the class loader of a_2.
                entries[i] = (a_2) parcel.readParcelable(a_2.class.getClassLoader());
                i++;
            }
        }
    }
}
