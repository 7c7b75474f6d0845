/*
 * Immutable pair of layout name and title, compared by value. The constructor rejects null for
 * either argument, so equals, hashCode and toString can use both fields directly.
 */
package app.catalog;

import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class SectionLayout {
    public final String name;
    public final String title;

    public SectionLayout(String name, String title) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(title, "title");
        this.name = name;
        this.title = title;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SectionLayout)) {
            return false;
        }
        SectionLayout sectionLayout = (SectionLayout) obj;
        if (!Intrinsics.areEqual(this.name, sectionLayout.name) || !Intrinsics.areEqual(this.title, sectionLayout.title)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Standard 31-multiplier combination: name "a" (97) and title "" give 97*31 = 3007.
        return this.title.hashCode() + (this.name.hashCode() * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Layout(name=");
        sb.append(this.name);
        sb.append(", title=");
        // HashUtils.appendAndBuild adds the title and the closing ')' and returns the finished
        // string.
        return HashUtils.appendAndBuild(sb, this.title, ')');
    }
}
