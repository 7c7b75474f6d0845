/*
 * Immutable lyric line: its text with start and end times, with value equality over all three
 * fields.
 */
package app.audio.model;

import kotlin.jvm.internal.Intrinsics;

public final class LyricTextItem {
    public final int timeEnd;
    public final String text;
    public final int timeStart;

    /**
     * text is stored without a null check, but hashCode calls text.hashCode(), so it must be
     * non-null before hashing.
     */
    public LyricTextItem(String text, int timeStart, int timeEnd) {
        this.text = text;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
    }

    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof LyricTextItem)) {
            return false;
        }
        LyricTextItem lyricTextItem = (LyricTextItem) object;
        String otherText = lyricTextItem.text;
        if (!Intrinsics.areEqual(this.text, otherText)) {
            return false;
        }
        if (this.timeStart != lyricTextItem.timeStart) {
            return false;
        }
        if (this.timeEnd != lyricTextItem.timeEnd) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Example: a text hash of 10, start 1 and end 2 give (10*31+1)*31+2 = 9643.
        int hashCode = this.text.hashCode();
        int timeEnd = hashCode * 31 + this.timeStart;
        return this.timeEnd + (timeEnd * 31);
    }

    public final String toString() {
        return "LyricTextItem(text=" + this.text + ", timeStart=" + this.timeStart + ", timeEnd=" + this.timeEnd + ')';
    }
}
