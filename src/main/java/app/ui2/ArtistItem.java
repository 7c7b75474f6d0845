package app.ui2;

import java.util.ArrayList;

import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Artist entry whose identity is only its name. Cover and audio list can change without
 * affecting equality or hashing.
 */
public final class ArtistItem {
    public final String artistName;
    public String coverUrl;
    public final ArrayList audios;
    /** The same list, under the name the artist-list builders use. */
    public final ArrayList albums;
    public String coverKey;

    public ArtistItem(String str) {
        Intrinsics.checkNotNullParameter(str, "name");
        this.artistName = str;
        this.coverUrl = "";
        this.coverKey = "";
        this.audios = new ArrayList<>();
        this.albums = this.audios;
    }

    @Override
    public final boolean equals(Object obj) {
        // Two items with the same artist name are equal even when their covers or audios differ.
        if (this != obj) {
            if (!(obj instanceof ArtistItem)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.artistName, ((ArtistItem) obj).artistName)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.artistName.hashCode();
    }

    @Override
    public final String toString() {
        return HashUtils.appendClosing(new StringBuilder("ArtistItem(name="), this.artistName, ')');
    }
}
