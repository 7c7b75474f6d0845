/*
 * Holds an access key, an owner id, a playlist id and an OriginalRef, with equality and hash over
 * all four.
 */
package app.audio.model;

import kotlin.jvm.internal.Intrinsics;

public final class PlaylistOriginal {
    public String access_key;
    public int owner_id;
    public int playlist_id;
    public OriginalRef original;

    // The original's owner, under the names the list adapters use.
    public final OriginalRef getAuthor() {
        return original;
    }

    public final OriginalRef getOwner() {
        return original;
    }

    /**
     * Only the ref is taken here; access_key starts as "" and both ids as 0. A null ref throws
     * from the Kotlin check.
     */
    public PlaylistOriginal(OriginalRef originalRef) {
        Intrinsics.checkNotNullParameter(originalRef, "original");
        this.access_key = "";
        this.owner_id = 0;
        this.playlist_id = 0;
        this.original = originalRef;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PlaylistOriginal)) {
            return false;
        }
        PlaylistOriginal other2 = (PlaylistOriginal) other;
        if (!Intrinsics.areEqual(this.access_key, other2.access_key)) {
            return false;
        }
        if (this.owner_id != other2.owner_id) {
            return false;
        }
        if (this.playlist_id != other2.playlist_id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.original, other2.original)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds access_key, owner_id and playlist_id with the factor 31 and adds the ref's hash.
        // access_key must be non-null here, which the constructor's "" ensures until the field is
        // reassigned.
        int result = ((((this.access_key.hashCode() * 31) + this.owner_id) * 31) + this.playlist_id) * 31;
        return this.original.hashCode() + result;
    }

    @Override
    public final String toString() {
        // The text starts with Original( rather than the class name.
        return "Original(access_key=" + this.access_key + ", owner_id=" + this.owner_id + ", playlist_id=" + this.playlist_id + ", original=" + this.original + ")";
    }
}
