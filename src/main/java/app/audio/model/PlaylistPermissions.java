/*
 * Holds five permission flags, all false until set, with equality and hash by value.
 */
package app.audio.model;

public final class PlaylistPermissions {
    public boolean delete = false;
    public boolean edit = false;
    public boolean follow = false;
    public boolean play = false;
    public boolean share = false;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PlaylistPermissions)) {
            return false;
        }
        PlaylistPermissions other2 = (PlaylistPermissions) other;
        if (this.delete != other2.delete) {
            return false;
        }
        if (this.edit != other2.edit) {
            return false;
        }
        if (this.follow != other2.follow) {
            return false;
        }
        if (this.play != other2.play) {
            return false;
        }
        return this.share == other2.share;
    }

    @Override
    public final int hashCode() {
        // Each flag contributes 1231 when true and 1237 when false, the values Boolean.hashCode
        // gives, combined in field order with the factor 31, so equal flag sets hash equally.
        return ((((delete ? 1231 : 1237) * 31 + (edit ? 1231 : 1237)) * 31 + (follow ? 1231 : 1237)) * 31
                + (play ? 1231 : 1237)) * 31 + (share ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        // The text is labelled VPPermission instead of the class name.
        return "VPPermission(delete=" + this.delete + ", edit=" + this.edit + ", follow=" + this.follow + ", play="
                + this.play + ", share=" + this.share + ")";
    }
}
