/*
 * Immutable value for one recommended playlist: display values, two playlist objects and the
 * owning profile. Equality covers all eight fields, and hashCode combines them in declaration
 * order. The getters at the end give the recommendations list other names for percentage, title,
 * playlist and profile.
 */
package app.catalog;

import app.audio.model.OriginalRef;
import app.audio.model.Playlist;

import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class RecommendedPlaylist {
    public final int color;
    public final int percentage;
    public final int id;
    public final int ownerId;
    public final String title;
    public final Playlist playlist;
    public final Playlist fullPlaylist;
    public final OriginalRef profile;

    public RecommendedPlaylist(int color, int percentage, int id, int ownerId, String title, Playlist playlist, Playlist fullPlaylist, OriginalRef profile) {
        this.color = color;
        this.percentage = percentage;
        this.id = id;
        this.ownerId = ownerId;
        this.title = title;
        this.playlist = playlist;
        this.fullPlaylist = fullPlaylist;
        this.profile = profile;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecommendedPlaylist)) {
            return false;
        }
        RecommendedPlaylist recommendedPlaylist = (RecommendedPlaylist) obj;
        // Objects are equal only when all eight fields match; Intrinsics.areEqual treats two nulls
        // as equal.
        if (this.color != recommendedPlaylist.color || this.percentage != recommendedPlaylist.percentage || this.id != recommendedPlaylist.id || this.ownerId != recommendedPlaylist.ownerId || !Intrinsics.areEqual(this.title, recommendedPlaylist.title) || !Intrinsics.areEqual(this.playlist, recommendedPlaylist.playlist) || !Intrinsics.areEqual(this.fullPlaylist, recommendedPlaylist.fullPlaylist) || !Intrinsics.areEqual(this.profile, recommendedPlaylist.profile)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Folds color, percentage, id and ownerId with multiplier 31, passes that and title to
        // HashUtils.addHash, then folds in playlist, fullPlaylist and profile. Example: color 1,
        // percentage 2, id 3, ownerId 4 give ((1*31+2)*31+3)*31+4 = 31810, times 31 = 986110. The
        // last three fields are dereferenced directly, so they must be non-null here even though
        // equals accepts nulls.
        return this.profile.hashCode() + ((this.fullPlaylist.hashCode() + ((this.playlist.hashCode() + HashUtils.addHash(this.title, ((((((this.color * 31) + this.percentage) * 31) + this.id) * 31) + this.ownerId) * 31, 31)) * 31)) * 31);
    }

    public final String toString() {
        return "VKRecommendedPlaylist(color=" + this.color + ", percentage=" + this.percentage + ", id=" + this.id + ", owner_id=" + this.ownerId + ", title=" + this.title + ", playlist=" + this.playlist + ", fullPlaylist=" + this.fullPlaylist + ", profile=" + this.profile + ')';
    }

    // The names the recommendations list uses for the fields above.
    public final int getPercent() {
        return percentage;
    }

    public final String getLabel() {
        return title;
    }

    /**
     * Returns the playlist field, not fullPlaylist.
     */
    public final Playlist getAudios() {
        return playlist;
    }

    public final OriginalRef getAuthor() {
        return profile;
    }
}
