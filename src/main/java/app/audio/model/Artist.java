/*
 * Immutable value holding one artist's id, name and domain, with equality, hashing and a readable
 * string all built from those three fields.
 */
package app.audio.model;

import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class Artist {
    public final String domain;
    public final String id;
    public final String name;

    // The id, under the name the player's statistics use.
    public final String getArtistId() {
        return id;
    }

    /**
     * All three arguments must be non-null; Intrinsics throws a NullPointerException naming the
     * parameter otherwise.
     */
    public Artist(String id, String name, String domain) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(domain, "domain");
        this.id = id;
        this.name = name;
        this.domain = domain;
        ArrayList artists = new ArrayList<>();
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Artist)) {
            return false;
        }
        Artist artist = (Artist) object;
        String otherId = artist.id;
        if (!Intrinsics.areEqual(this.id, otherId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, artist.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.domain, artist.domain)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = id.hashCode() * 31;
        int combined = HashUtils.combineHash(name, hashCode, 31);
        return domain.hashCode() + combined;
    }

    @Override
    public final String toString() {
        // HashUtils.finishToString completes the text from domain and the closing parenthesis.
        StringBuilder sb = new StringBuilder("Artist(id=");
        sb.append(id);
        sb.append(", name=");
        sb.append(name);
        sb.append(", domain=");
        return HashUtils.finishToString(sb, domain, ')');
    }
}
