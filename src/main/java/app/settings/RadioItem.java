/*
 * Pairs a selector view with its image view. Both equals and hashCode use the two views.
 */
package app.settings;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class RadioItem {
    public final View selector;
    public final View img;

    public RadioItem(View selector, View img) {
        this.selector = selector;
        this.img = img;
    }

    /**
     * Intrinsics.areEqual compares with equals and treats two nulls as equal.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RadioItem)) {
            return false;
        }
        RadioItem radioItem = (RadioItem) other;
        if (!Intrinsics.areEqual(this.selector, radioItem.selector)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.img, radioItem.img)) {
            return false;
        }
        return true;
    }

    /**
     * Computes 31 × selector hash + image hash. Unlike equals, it calls hashCode on each view
     * directly, so both views must be non-null.
     */
    public final int hashCode() {
        int hashCode = this.selector.hashCode() * 31;
        return this.img.hashCode() + hashCode;
    }

    public final String toString() {
        return "RadioItem(selector=" + this.selector + ", img=" + this.img + ")";
    }
}
