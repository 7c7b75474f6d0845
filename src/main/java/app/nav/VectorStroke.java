package app.nav;

import android.graphics.Paint;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wrapper around a Paint that may be null. Equality, hash and text form depend only on that paint.
 */
public final class VectorStroke {

    public Paint paint;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VectorStroke)) {
            return false;
        }
        VectorStroke stroke = (VectorStroke) obj;

        if (!Intrinsics.areEqual(this.paint, stroke.paint)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Paint paint = this.paint;
        // A null paint hashes to 0, which matches equals treating two null paints as equal.
        int hashCode = (paint == null ? 0 : paint.hashCode());
        return hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("VStroke(paint=");
        sb.append(this.paint);
        sb.append(')');
        return sb.toString();
    }
}
