/*
 * Base for attachments that travel in a Parcel: each subclass passes its type tag to the
 * constructor, and describeContents always reports 0.
 */
package attachment;

import android.os.Parcelable;

/**
 * A typed attachment that travels in a Parcel.
 */
public abstract class Attachment implements Parcelable {
    public final String type;

    public Attachment(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
