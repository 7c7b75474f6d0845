/*
 * Each call gets one renderer's index, its track groups and an int support array, and returns the
 * candidates as a PlaylistItem.
 */
package app.model;

import app.collect.PlaylistItem;
import app.tasks.TrackGroups;

/**
 * Makes the candidate track infos of one renderer for a track group, given each track's support.
 */
public interface SelectionFactory {
    PlaylistItem createSelectionList(int rendererIndex, TrackGroups trackGroups, int[] formatSupport);
}
