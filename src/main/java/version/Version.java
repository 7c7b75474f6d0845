/*
 * Holds a three-part version number that sorts, compares and travels through an Android Parcel.
 * compareTo orders by major, then minor, then patch, and equals and hashCode use the same three
 * fields. The Parcel constructor reads the ints in the order writeToParcel writes them.
 */
package version;

import common.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public final class Version implements Comparable, Parcelable {

	public static final Parcelable.Creator<Version> CREATOR = new ParcelCreator(20);

    public final int major;
    public final int minor;
    public final int patch;

	public Version(Parcel parcel) {
		super();
		this.major = parcel.readInt();
		this.minor = parcel.readInt();
		this.patch = parcel.readInt();
	}

	@Override
	public final int compareTo(Object object) {
        Version version = ((Version) object);
        // Only the sign of the result counts: comparing 1.2.3 with 1.4.0 gives a major difference
        // of 0 and a minor difference of -2, so 1.2.3 sorts first.
        int compareMajor = this.major - version.major;
        if (compareMajor == 0) {
            int compareMinor = this.minor - version.minor;
	        return compareMinor == 0 ?this.patch - version.patch : compareMinor;
        }
        return compareMajor;
    }

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final boolean equals(Object object) {
		boolean equal = true;

		if (this == object) {
			return true;
		}

		if (object == null || Version.class != object.getClass()) {
			return false;
		}

		Version version = (Version) object;

		if (this.major != version.major || this.minor != version.minor || this.patch != version.patch) {
			equal = false;
		}

        return equal;
	}

	@Override
	public final int hashCode() {
        // Folds the fields with multiplier 31: 1.2.3 gives ((31 + 2) * 31) + 3 = 1026.
        return (((this.major * 31) + this.minor) * 31) + this.patch;
	}

	@Override
	public final String toString() {
        // Prints the form major.minor.patch, such as "1.2.3".
        return this.major + "." + this.minor + "." + this.patch;
    }

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.major);
        parcel.writeInt(this.minor);
        parcel.writeInt(this.patch);
	}
}
