/*
 * Holds one text track candidate as final values set by its single constructor, so a chooser only
 * reads them. formatSupport is the renderer's support value for the track, and language is kept
 * exactly as the creator passed it.
 */
package app.model;

import app.tasks.TrackGroups;

/**
 * A text track that may be selected: its group and index, the constraints, its support and the
 * language it is matched against.
 */
public final class SelectionInfo {
    public final int rendererIndex;
    public final TrackGroups trackGroup;
    public final int trackIndex;
    public final ViewportConstraints constraints;
    public final int formatSupport;
    public final String language;

    public SelectionInfo(int rendererIndex, TrackGroups trackGroup, int trackIndex, ViewportConstraints constraints, int formatSupport, String language) {
        this.rendererIndex = rendererIndex;
        this.trackGroup = trackGroup;
        this.trackIndex = trackIndex;
        this.constraints = constraints;
        this.formatSupport = formatSupport;
        this.language = language;
    }
}
