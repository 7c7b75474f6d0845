/*
 * One drawable path: its geometry, a fill paint, an optional stroke, a fill rule, a name, and an
 * opacity that starts at 1. Animation reads the geometry bounds from it. Equality, hash and
 * toString cover every field except opacity, so changing the opacity leaves equality and hash as
 * they were.
 */
package app.nav;

import android.graphics.Paint;
import android.graphics.Path;

import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class VectorPath {

    public final Path geometry;
    public final Paint paint;
    public final VectorStroke stroke;
    public final int fillRule;
    public final String name;
    public float opacity;

    public VectorPath(Path geometry, Paint paint, VectorStroke stroke, int fillRule, String name) {
        // Only name is null-checked; the other references are stored as given.
        Intrinsics.checkNotNullParameter(name, "name");
        this.geometry = geometry;
        this.paint = paint;
        this.stroke = stroke;
        this.fillRule = fillRule;
        this.name = name;
        this.opacity = 1.0f;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VectorPath)) {
            return false;
        }
        VectorPath path = (VectorPath) o;

        // Each reference is compared with null-tolerant Intrinsics.areEqual, while fillRule is
        // compared as a plain int.
        if (!Intrinsics.areEqual(this.geometry, path.geometry)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.paint, path.paint)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.stroke, path.stroke)) {
            return false;
        }
        if (this.fillRule != path.fillRule) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, path.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // geometry, paint and stroke are hashed directly, so each must be non-null here, though
        // equals accepts nulls.
        int hashCode = this.geometry.hashCode();
        hashCode *= 31;
        int hashCode2 = this.paint.hashCode();
        hashCode = (hashCode + hashCode2) * 31;

        int hashCode3 = this.stroke.hashCode();
        // fillRule is added as an int after the stroke hash, and then the whole value is shifted
        // once more before name is added.
        hashCode = (hashCode + hashCode3) * 31 + this.fillRule;
        hashCode *= 31;
        int fileSize = this.name.hashCode();
        return hashCode + fileSize;
    }

    @Override
    public final String toString() {
        // Labels are VPath and fill_rule, not the class and field names.
        StringBuilder sb = new StringBuilder("VPath(geometry=");
        sb.append(this.geometry);
        sb.append(", paint=");
        sb.append(this.paint);
        sb.append(", stroke=");
        sb.append(this.stroke);
        sb.append(", fill_rule=");
        sb.append(this.fillRule);
        sb.append(", name=");
        return HashUtils.appendAndBuild(sb, this.name, ')');
    }
}
