/*
 * Holds everything a video track chooser needs about one track: its renderer, its group and its
 * index in that group, the viewport constraints, the renderer's support values, and a fit flag.
 * Every value is final and supplied by the creator, so choosing a track only reads fields and
 * never computes anything here.
 */
package app.model;

import app.tasks.TrackGroups;

/**
 * A video track that may be selected: its group and index, the viewport, its support, the mixed
 * mime type adaptation support, and whether it fits the viewport's pixel limit.
 */
public final class CandidateInfo {
    public final int rendererIndex;
    public final TrackGroups trackGroup;
    public final int trackIndex;
    public final ViewportConstraints constraints;
    public final int formatSupport;
    public final int mixedMimeTypeAdaptationSupport;
    /**
     * Computed by the caller and stored as given; this class does no size check of its own.
     */
    public final boolean isSuitableForViewport;

    public CandidateInfo(int rendererIndex, TrackGroups trackGroup, int trackIndex, ViewportConstraints constraints, int formatSupport,
            int mixedMimeTypeAdaptationSupport, boolean isSuitableForViewport) {
        this.rendererIndex = rendererIndex;
        this.trackGroup = trackGroup;
        this.trackIndex = trackIndex;
        this.constraints = constraints;
        this.formatSupport = formatSupport;
        this.mixedMimeTypeAdaptationSupport = mixedMimeTypeAdaptationSupport;
        this.isSuitableForViewport = isSuitableForViewport;
    }
}
