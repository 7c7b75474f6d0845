/*
 * Immutable snapshot of a PlaylistItem's settings, built by copying each field in the constructor.
 * The four flags fields are always set to 0, whatever the item holds. locale and extras go through
 * copyOf, while the ImmutableList fields are stored as given. equals and hashCode cover the same
 * fields in the same order, so a new field needs adding to both to keep equal objects hashing
 * alike.
 */
package app.model;

import app.collect.Equality;
import app.collect.Extras;
import app.collect.ImmutableList;
import app.collect.MediaSource;
import app.lang.TypeHelper;
import app.event.HashUtils;

public class AppConfig {
    public final int maxItems;
    public final int pageSize;
    public final int columns;
    public final int rows;
    public final int flagsA;
    public final int flagsB;
    public final int flagsC;
    public final int flagsD;
    public final int timeout;
    public final int retryCount;
    public final boolean enabled;
    public final ImmutableList header;
    public final int limit;
    public final ImmutableList footer;
    public final int offset;
    public final int padding;
    public final int spacing;
    public final ImmutableList iconStyle;
    public final ImmutableList textStyle;
    public final int durationMs;
    public final int quality;
    public final boolean autoplay;
    public final boolean repeat;
    public final boolean shuffle;
    public final MediaSource locale;
    public final Extras extras;

    // Builds a default instance and the field keys once; the results are not kept.
    static {
        PlaylistItem playlistItem = new PlaylistItem();
        new AppConfig(playlistItem);
        TypeHelper.keyFor(1);
        TypeHelper.keyFor(2);
        TypeHelper.keyFor(3);
        TypeHelper.keyFor(4);
        HashUtils.keysFor(5, 6, 7, 8, 9);
        HashUtils.keysFor(10, 11, 12, 13, 14);
        HashUtils.keysFor(15, 16, 17, 18, 19);
        HashUtils.keysFor(20, 21, 22, 23, 24);
        TypeHelper.keyFor(25);
        TypeHelper.keyFor(26);
    }

    public AppConfig(PlaylistItem playlistItem) {
        this.maxItems = playlistItem.maxItems;
        this.pageSize = playlistItem.pageSize;
        this.columns = playlistItem.columns;
        this.rows = playlistItem.rows;
        // flagsA to flagsD are always 0, so they never make two instances differ in equals or
        // hashCode.
        playlistItem.getClass();
        this.flagsA = 0;
        playlistItem.getClass();
        this.flagsB = 0;
        playlistItem.getClass();
        this.flagsC = 0;
        playlistItem.getClass();
        this.flagsD = 0;
        this.timeout = playlistItem.timeout;
        this.retryCount = playlistItem.retryCount;
        this.enabled = playlistItem.enabled;
        this.header = playlistItem.header;
        this.limit = playlistItem.limit;
        this.footer = playlistItem.footer;
        this.offset = playlistItem.offset;
        this.padding = playlistItem.padding;
        this.spacing = playlistItem.spacing;
        this.iconStyle = playlistItem.iconStyle;
        this.textStyle = playlistItem.textStyle;
        this.durationMs = playlistItem.durationMs;
        this.quality = playlistItem.quality;
        this.autoplay = playlistItem.autoplay;
        this.repeat = playlistItem.repeat;
        this.shuffle = playlistItem.shuffle;
        // locale and extras are passed through MediaSource.copyOf and Extras.copyOf, unlike the
        // list fields, which keep the item's references.
        this.locale = MediaSource.copyOf(playlistItem.locale);
        this.extras = Extras.copyOf(playlistItem.extras);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing runtime classes means an instance of a subclass never equals a plain
        // AppConfig, even with identical fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AppConfig appConfig = (AppConfig) obj;
        // All int and boolean fields are compared first, and the list fields through their own
        // equals; these need non-null header, footer, iconStyle and textStyle.
        if (this.maxItems == appConfig.maxItems && this.pageSize == appConfig.pageSize && this.columns == appConfig.columns && this.rows == appConfig.rows && this.flagsA == appConfig.flagsA && this.flagsB == appConfig.flagsB && this.flagsC == appConfig.flagsC && this.flagsD == appConfig.flagsD && this.enabled == appConfig.enabled && this.timeout == appConfig.timeout && this.retryCount == appConfig.retryCount && this.header.equals(appConfig.header) && this.limit == appConfig.limit && this.footer.equals(appConfig.footer) && this.offset == appConfig.offset && this.padding == appConfig.padding && this.spacing == appConfig.spacing && this.iconStyle.equals(appConfig.iconStyle) && this.textStyle.equals(appConfig.textStyle) && this.durationMs == appConfig.durationMs && this.quality == appConfig.quality && this.autoplay == appConfig.autoplay && this.repeat == appConfig.repeat && this.shuffle == appConfig.shuffle) {
            MediaSource mediaSource = this.locale;
            mediaSource.getClass();
            // locale goes through Equality.areEqual while extras uses its own equals, so the two
            // checks can treat null differently.
            if (Equality.areEqual(mediaSource, appConfig.locale) && this.extras.equals(appConfig.extras)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        // Starts from maxItems + 31 and multiplies by 31 before each next field, with booleans
        // counted as 1 or 0; for example maxItems 0 gives 31 and maxItems 1 gives 32 at the first
        // step. Int arithmetic wraps on overflow, which is expected for a hash.
        int i = (((((((((((this.maxItems + 31) * 31 + this.pageSize) * 31 + this.columns) * 31 + this.rows) * 31 + this.flagsA) * 31 + this.flagsB) * 31 + this.flagsC) * 31 + this.flagsD) * 31 + (this.enabled ? 1 : 0)) * 31 + this.timeout) * 31 + this.retryCount) * 31;
        ImmutableList immutableList = this.header;
        int hashCode = ((immutableList.hashCode() + i) * 31 + this.limit) * 31;
        ImmutableList immutableList2 = this.footer;
        int hashCode2 = ((((immutableList2.hashCode() + hashCode) * 31 + this.offset) * 31 + this.padding) * 31 + this.spacing) * 31;
        int hashCode3 = (this.iconStyle.hashCode() + hashCode2) * 31;
        ImmutableList immutableList3 = this.textStyle;
        int hashCode4 = ((((((immutableList3.hashCode() + hashCode3) * 31 + this.durationMs) * 31 + this.quality) * 31 + (this.autoplay ? 1 : 0)) * 31 + (this.repeat ? 1 : 0)) * 31 + (this.shuffle ? 1 : 0)) * 31;
        // Uses locale.hashCode() directly, so locale must be non-null for hashing even though
        // equals compares it through Equality.areEqual.
        int hashCode5 = (this.locale.hashCode() + hashCode4) * 31;
        Extras extras = this.extras;
        return extras.hashCode() + hashCode5;
    }
}
