/*
 * A value key for media periods: equals and hashCode cover all five fields, so two ids match only
 * when uid, ad position, window sequence and next ad group all agree. isAd tests adGroupIndex
 * alone.
 */
package app.tasks;

import java.util.Objects;

/**
 * Identifies a media period: its period uid, the ad it plays (-1 when none), the window sequence
 * number and the next ad group.
 */
public class MediaPeriodIdBase {
    public final Object periodUid;
    public final int adGroupIndex;
    public final int adIndexInAdGroup;
    public final long windowSequenceNumber;
    public final int nextAdGroupIndex;

    public MediaPeriodIdBase(long windowSequenceNumber, Object periodUid) {
        // Content-only id: new MediaPeriodIdBase(7, uid) sets adGroupIndex, adIndexInAdGroup and
        // nextAdGroupIndex to -1, so isAd() is false.
        this(periodUid, -1, -1, windowSequenceNumber, -1);
    }

    public MediaPeriodIdBase(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber, int nextAdGroupIndex) {
        this.periodUid = periodUid;
        this.adGroupIndex = adGroupIndex;
        this.adIndexInAdGroup = adIndexInAdGroup;
        this.windowSequenceNumber = windowSequenceNumber;
        this.nextAdGroupIndex = nextAdGroupIndex;
    }

    public MediaPeriodIdBase(MediaPeriodIdBase other) {
        this(other.periodUid, other.adGroupIndex, other.adIndexInAdGroup, other.windowSequenceNumber, other.nextAdGroupIndex);
    }

    public final boolean isAd() {
        return adGroupIndex != -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaPeriodIdBase)) {
            return false;
        }
        MediaPeriodIdBase other = (MediaPeriodIdBase) obj;
        // periodUid is dereferenced, so it must be non-null; the instanceof test also lets a
        // subclass instance equal a base id with the same fields.
        return periodUid.equals(other.periodUid) && adGroupIndex == other.adGroupIndex && adIndexInAdGroup == other.adIndexInAdGroup
                && windowSequenceNumber == other.windowSequenceNumber && nextAdGroupIndex == other.nextAdGroupIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(periodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber, nextAdGroupIndex);
    }
}
