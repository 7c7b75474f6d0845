/*
 * Mutable record of a styled title, text and button label plus date and color strings, compared,
 * hashed and printed by all five fields.
 */
package app.audio.model;

import android.text.Spanned;

import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class MutableFlag {
    public Spanned button;
    public String color;
    public String date;
    public Spanned text;
    public Spanned title;

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MutableFlag)) {
            return false;
        }
        MutableFlag mutableFlag = (MutableFlag) object;
        // Each field is compared with Intrinsics.areEqual, so two null values count as equal.
        Spanned otherSpanned = mutableFlag.title;
        if (!Intrinsics.areEqual(this.title, otherSpanned)) {
            return false;
        }
        otherSpanned = mutableFlag.text;
        if (!Intrinsics.areEqual(this.text, otherSpanned)) {
            return false;
        }
        otherSpanned = mutableFlag.button;
        if (!Intrinsics.areEqual(this.button, otherSpanned)) {
            return false;
        }
        // date and color are read as CharSequence only for the comparison; their String equality
        // is unchanged.
        CharSequence otherValue = mutableFlag.date;
        if (!Intrinsics.areEqual(this.date, otherValue)) {
            return false;
        }
        otherValue = mutableFlag.color;
        if (!Intrinsics.areEqual(this.color, otherValue)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // title, text, button and color must be non-null here since their hashCode is called
        // directly; only date goes through HashUtils.combineHash.
        int hashCode = title.hashCode() * 31;
        int text = (this.text.hashCode() + hashCode) * 31;
        int button = (this.button.hashCode() + text) * 31;
        hashCode = HashUtils.combineHash(date, button, 31);
        return color.hashCode() + hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("MessageServer(title=");
        sb.append((Object) title);
        sb.append(", text=");
        sb.append((Object) text);
        sb.append(", button=");
        sb.append((Object) button);
        sb.append(", date=");
        sb.append(date);
        sb.append(", color=");
        return HashUtils.finishToString(sb, color, ')');
    }
}
