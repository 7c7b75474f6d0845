/*
 * Mutable pair of a genre id and name with value equality over both.
 */
package app.audio.model;

import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class Genre {
    public int id;
    public String name;


    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Genre)) {
            return false;
        }
        Genre genre = (Genre) object;
        int otherId = genre.id;

        if (this.id != otherId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, genre.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // name must be non-null here since its hashCode is called directly; e.g. id 2 adds 62 to
        // the name's hash.
        int hashCode = id * 31;
        return name.hashCode() + hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Genre(id=");
        sb.append(id);
        sb.append(", name=");
        return HashUtils.finishToString(sb, name, ')');
    }
}
