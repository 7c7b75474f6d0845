/*
 * Immutable list entry with a name, numeric id, two image URLs and a ListElementType; the
 * four-argument constructor defaults the type to FRIEND. equals and hashCode both use all five
 * fields.
 */
package app.audio.model;

import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class CachedTrack {
    public final String image200;
    public final ListElementType type;
    public final String image;
    public final String name;
    public final long id;

    // The name and image, under the names the item list uses.
    public final String getTitle() {
        return name;
    }

    public final String getCoverUrl() {
        return image;
    }

    public CachedTrack(String name, long id, String image, String image200) {
        this(name, id, image, image200, ListElementType.FRIEND);
    }

    /**
     * Every reference argument must be non-null, otherwise Intrinsics throws a
     * NullPointerException naming it.
     */
    public CachedTrack(String name, long id, String image, String image200, ListElementType type) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(image, "image");
        Intrinsics.checkNotNullParameter(image200, "image200");
        Intrinsics.checkNotNullParameter(type, "type");
        this.name = name;
        this.id = id;
        this.image = image;
        this.image200 = image200;
        this.type = type;
    }

    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CachedTrack)) {
            return false;
        }
        CachedTrack cachedTrack = (CachedTrack) object;
        String otherName = cachedTrack.name;
        if (!Intrinsics.areEqual(this.name, otherName)) {
            return false;
        }
        if (this.id != cachedTrack.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.image, cachedTrack.image)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.image200, cachedTrack.image200)) {
            return false;
        }
        // The type is an enum, so comparing by reference is enough.
        if (this.type != cachedTrack.type) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = name.hashCode() * 31;
        long id = this.id;
        // The long id is folded to an int by XOR of its high and low 32 bits, as Long.hashCode
        // does; e.g. id 0x100000001 gives 1 XOR 1, so it adds 0 before the images are mixed in.
        int combined = HashUtils.combineHash(image, (hashCode + (int) (id ^ id >>> 32)) * 31, 31);
        int combined2 = HashUtils.combineHash(image200, combined, 31);
        return type.hashCode() + combined2;
    }

    @Override
    public final String toString() {
        return "ElementListVk(name=" + name + ", id=" + id + ", image=" + image + ", image200=" + image200 + ", type=" + type + ")";
    }
}
