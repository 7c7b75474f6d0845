/*
 * The varargs array is stored as passed, and length is read from it once at construction.
 */
package app.tasks;

import androidx.media3.common.Format;

/**
 * A group of length tracks of the same content in different formats.
 */
public final class TrackGroups {
    public final int length;
    public final Format[] groups;

    public TrackGroups(Format... groups) {
        this.groups = groups;
        this.length = groups.length;
    }
}
