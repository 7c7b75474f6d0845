/*
 * Holds an owner reference made of an id, a name, a type and two photo strings, compared and
 * hashed by value over all five. Only photo50 is fixed after construction; reassigning any other
 * field changes equality and hash.
 */
package app.audio.model;

import kotlin.jvm.internal.Intrinsics;
import util.Outlines;

public final class OriginalRef {
    public int id;
    public String name;
    public String type;
    public String photo;
    public final String photo50;

    /**
     * Rejects a null name, photo or photo50 through the Kotlin check, but accepts a null type.
     */
    public OriginalRef(int id, String name, String type, String photo, String photo50) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(photo, "photo");
        Intrinsics.checkNotNullParameter(photo50, "photo_50");
        this.id = id;
        this.name = name;
        this.type = type;
        this.photo = photo;
        this.photo50 = photo50;
    }

    // The small photo, under the name the recommendations list uses.
    public final String getAvatar() {
        return photo50;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OriginalRef)) {
            return false;
        }
        OriginalRef other2 = (OriginalRef) other;
        if (this.id != other2.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, other2.name)) {
            return false;
        }
        // areEqual is null-safe, so two refs whose type is null still compare equal.
        if (!Intrinsics.areEqual(this.type, other2.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photo, other2.photo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photo50, other2.photo50)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Seeds the hash with id * 31, threads it through Outlines.mixHash for name, type and
        // photo in that order, then adds photo50's own hash, which the constructor keeps non-null.
        int result = this.id * 31;
        int withName = Outlines.mixHash(this.name, result, 31);
        int withType = Outlines.mixHash(this.type, withName, 31);
        int withPhoto = Outlines.mixHash(this.photo, withType, 31);
        return this.photo50.hashCode() + withPhoto;
    }

    @Override
    public final String toString() {
        return Outlines.appendAndFinish(new StringBuilder("OriginalRef(id=").append(this.id).append(", name=").append(this.name).append(", type=")
                .append(this.type).append(", photo=").append(this.photo).append(", photo_50="), this.photo50, ')');
    }
}
