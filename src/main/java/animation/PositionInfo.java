/*
 * Holds an immutable snapshot of a playback position: the period and window identity, the media
 * item, the manifest, the positions in microseconds and the ad group and ad indexes. Its equality
 * and hash cover all nine fields, so instances can be compared or used as map keys by value.
 */
package animation;

import androidx.media3.common.MediaItem;

import java.util.Arrays;

import app.core.ApiCaller;
import app.event.HashUtils;
import app.lang.TypeHelper;

public final class PositionInfo {
    public final Object periodUid;
    public final int windowIndex;
    public final MediaItem mediaItem;
    public final Object manifest;
    public final int periodIndex;
    public final long positionUs;
    public final long contentPositionUs;
    public final int adGroupIndex;
    public final int adIndexInAdGroup;

    static {
        HashUtils.keys(0, 1, 2, 3, 4);
        TypeHelper.indexKey(5);
        TypeHelper.indexKey(6);
    }

    /**
     * Stores every argument as given, with no range or null checks.
     */
    public PositionInfo(Object obj, int i, MediaItem playlistFragment, Object obj2, int i2, long j, long j2, int i3, int i4) {
        this.periodUid = obj;
        this.windowIndex = i;
        this.mediaItem = playlistFragment;
        this.manifest = obj2;
        this.periodIndex = i2;
        this.positionUs = j;
        this.contentPositionUs = j2;
        this.adGroupIndex = i3;
        this.adIndexInAdGroup = i4;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PositionInfo.class != obj.getClass()) {
            return false;
        }
        PositionInfo positionInfo = (PositionInfo) obj;
        return this.windowIndex == positionInfo.windowIndex && this.periodIndex == positionInfo.periodIndex && this.positionUs == positionInfo.positionUs && this.contentPositionUs == positionInfo.contentPositionUs && this.adGroupIndex == positionInfo.adGroupIndex && this.adIndexInAdGroup == positionInfo.adIndexInAdGroup && ApiCaller.equalsNullSafe(this.periodUid, positionInfo.periodUid) && ApiCaller.equalsNullSafe(this.manifest, positionInfo.manifest) && ApiCaller.equalsNullSafe(this.mediaItem, positionInfo.mediaItem);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.periodUid, Integer.valueOf(this.windowIndex), this.mediaItem, this.manifest, Integer.valueOf(this.periodIndex), Long.valueOf(this.positionUs), Long.valueOf(this.contentPositionUs), Integer.valueOf(this.adGroupIndex), Integer.valueOf(this.adIndexInAdGroup)});
    }
}
