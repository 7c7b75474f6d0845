/*
 * Mutable holder for an album's id, owner, access key, title and three cover URLs of different
 * sizes; Audio reads its smallThumb as the track cover. Equality, hashing and the string form all
 * cover all seven fields.
 */
package app.audio.model;

import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class AudioAlbum {
    public String maxThumb;
    public int id;
    public String bgThumb;
    public String smallThumb;
    public String title;
    public String accessKey;
    public int ownerId;

    // The small cover and the id, under the names the list adapters and the player use.
    public final String getCoverUrl() {
        return smallThumb;
    }

    public final String getSmThumb() {
        return smallThumb;
    }

    public final int getAlbumId() {
        return id;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof AudioAlbum)) {
            return false;
        }
        AudioAlbum audioAlbum = (AudioAlbum) object;
        String otherAccessKey = audioAlbum.accessKey;
        if (!Intrinsics.areEqual(this.accessKey, otherAccessKey)) {
            return false;
        }
        if (this.id != audioAlbum.id) {
            return false;
        }
        if (this.ownerId != audioAlbum.ownerId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.smallThumb, audioAlbum.smallThumb)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bgThumb, audioAlbum.bgThumb)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.maxThumb, audioAlbum.maxThumb)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, audioAlbum.title)) {
            return false;
        }
        return true;
    }

    /**
     * accessKey and title must be non-null here, since their hashCode is called directly, while
     * the three thumbs go through HashUtils.combineHash. The seed is ((accessKey hash times 31
     * plus id) times 31 plus ownerId) times 31; e.g. accessKey hash 1, id 2 and ownerId 3 give
     * ((31+2)*31+3)*31 = 31806, and large values wrap around as int arithmetic does.
     */
    public final int hashCode() {
        int hashCode = ((accessKey.hashCode() * 31 + this.id) * 31 + this.ownerId) * 31;
        int combined = HashUtils.combineHash(this.smallThumb, hashCode, 31);
        int combined2 = HashUtils.combineHash(this.bgThumb, combined, 31);
        int combined3 = HashUtils.combineHash(this.maxThumb, combined2, 31);
        return this.title.hashCode() + combined3;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("vAlbum(access_key=");
        sb.append(accessKey);
        sb.append(", id=");
        sb.append(id);
        sb.append(", owner_id=");
        sb.append(ownerId);
        sb.append(", smThumb=");
        sb.append(smallThumb);
        sb.append(", bgThumb=");
        sb.append(bgThumb);
        sb.append(", maxThumb=");
        sb.append(maxThumb);
        sb.append(", title=");
        return HashUtils.finishToString(sb, title, ')');
    }
}
