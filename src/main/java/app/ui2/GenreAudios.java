/*
 * Genre bucket whose identity is its id and name: equality and hashing use both, while the audio
 * list is mutable content that neither reads. The hash is the name's hash plus 31 times the id,
 * e.g. id 2 and name "a" give 97 + 62 = 159. The name must be non-null for hashCode.
 */
package app.ui2;

import java.util.ArrayList;

import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class GenreAudios {
    public final ArrayList audios;
    public final int genreId;
    public final String name;

    public GenreAudios(int i, String str) {
        this.genreId = i;
        this.name = str;
        this.audios = new ArrayList<>();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GenreAudios)) {
            return false;
        }
        GenreAudios other = (GenreAudios) obj;
        if (!(this.genreId
                == other.genreId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, other.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode() + (Integer.hashCode(this.genreId)) * 31;
    }

    @Override
    public final String toString() {
        return HashUtils.appendClosing(new StringBuilder("GenreAudios(id=").append(this.genreId).append(", name="), this.name, ')');
    }
}
