/*
 * Identifies a followed playlist by its owner id and playlist id, and compares by both ids.
 */
package app.audio.model;

public final class Followed {
    public int owner_id = 0;
    public int playlist_id = 0;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Followed)) {
            return false;
        }
        Followed other2 = (Followed) other;
        if (this.owner_id != other2.owner_id) {
            return false;
        }
        if (this.playlist_id != other2.playlist_id) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Owner 1 and playlist 2 hash to 1 * 31 + 2 = 33; both fields are mutable, so change
        // neither while the object serves as a hash key.
        return (this.owner_id * 31) + this.playlist_id;
    }

    @Override
    public final String toString() {
        return "Followed(owner_id=" + this.owner_id + ", playlist_id=" + this.playlist_id + ")";
    }
}
