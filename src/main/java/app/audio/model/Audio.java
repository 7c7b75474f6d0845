/*
 * Holds one track's data, filled by one of four constructors: two taking plain strings, one
 * reading a database cursor row, and one taking every API field. Each constructor first resets the
 * string fields to empty values, durationText to "-:-" and artists to a new list, then copies its
 * inputs. The cursor and full-field constructors end with updateDerivedFields, which rebuilds
 * searchKey, cacheKey and durationText from artist, title, owner, media id and duration; the
 * string-only constructors skip it, so their cacheKey is the one passed in. The accessors further
 * down expose these fields under other names for the adapters.
 */
package app.audio.model;

import android.database.Cursor;
import android.os.Build;
import android.text.Html;

import kotlin.jvm.internal.Intrinsics;
import app.util.JsonUtils;
import androidx.core.text.HtmlCompat;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class Audio {
    public String accessKey;
    /**
     * Filled from the cursor's art_* columns; copy() hands this same list object to the copy.
     */
    public ArrayList<Artist> artists;

    public int sourceType;
    public boolean fromCache;
    public boolean hasCover;
    public boolean hasLyrics;

    public boolean isDownloaded;
    public boolean isExplicit;

    public boolean isSaved;
    // content_restricted tracks: shown with a lock and not played.
    public boolean locked;
    public boolean marked;
    // Set once the track was moved to the top of its list, so it is not moved again.
    public boolean movedToTop;
    // Percent downloaded while a download runs.
    public int downloadProgress;
    public AudioAlbum album;
    public String artist;
    /**
     * Either the key given to a string constructor or, after updateDerivedFields, ownerId and
     * mediaId joined by an underscore, e.g. ownerId 5 and mediaId 12 give "5_12".
     */
    public String cacheKey;
    public int duration;
    /**
     * Stays "-:-" until updateDerivedFields formats duration.
     */
    public String durationText;
    public int id;
    public int genreId;
    public int audioId;
    public int lyricsId;
    // Upload time from the API ("date", Unix seconds); the like event reports it.
    public int date;
    public int mediaId;
    public int ownerId;
    public int sortOrder;
    /**
     * Artist and title joined, lowercased and stripped of spaces by updateDerivedFields; empty for
     * the string-only constructors.
     */
    public String searchKey;
    public String title;
    public String trackCode;
    public String url;

    /**
     * Keeps artist and title exactly as given, without unescaping, and uses hash directly as
     * cacheKey; only hash is checked for null, and the derived fields keep their defaults.
     */
    public Audio(String artist, String title, String hash, String url, boolean fromCache) {
        Intrinsics.checkNotNullParameter(hash, "hash");
        this.cacheKey = "";
        this.artist = "";
        this.title = "";
        this.trackCode = "";
        this.url = "";
        this.accessKey = "";
        this.artists = new ArrayList();
        this.durationText = "-:-";
        this.searchKey = "";
        this.artist = artist;
        this.title = title;
        this.url = url;
        this.cacheKey = hash;
        this.fromCache = fromCache;
    }

    /**
     * Unescapes artist and title but, like the other string constructor, never calls
     * updateDerivedFields, so cacheKey stays the given value.
     */
    public Audio(String artist, String title, String cacheKey, String url) {
        this.cacheKey = "";
        this.artist = "";
        this.title = "";
        this.trackCode = "";
        this.url = "";
        this.accessKey = "";
        this.artists = new ArrayList();
        this.durationText = "-:-";
        this.searchKey = "";
        this.artist = unescape(artist);
        this.title = unescape(title);
        this.url = url;
        this.cacheKey = cacheKey;
    }

    /**
     * Builds a stored track from one cursor row and marks it fromCache. Both id and audioId first
     * read column id; with useAudioId, audioId is then replaced by the audio_id column.
     */
    public Audio(Cursor cursor, boolean useAudioId) {
        this.cacheKey = "";
        this.artist = "";
        this.title = "";
        this.trackCode = "";
        this.url = "";
        this.accessKey = "";
        this.artists = new ArrayList();
        this.durationText = "-:-";
        this.searchKey = "";
        this.audioId = JsonUtils.getIntColumn(cursor, "id");
        this.id = JsonUtils.getIntColumn(cursor, "id");
        if (useAudioId) {
            this.audioId = JsonUtils.getIntColumn(cursor, "audio_id");
        }
        this.artist = JsonUtils.getStringColumn(cursor, "artist");
        this.title = JsonUtils.getStringColumn(cursor, "title");
        this.duration = JsonUtils.getIntColumn(cursor, "duration");
        this.mediaId = JsonUtils.getIntColumn(cursor, "mid");
        this.ownerId = JsonUtils.getIntColumn(cursor, "owner_id");
        this.fromCache = true;
        this.sortOrder = JsonUtils.getIntColumn(cursor, "sort");
        if (JsonUtils.getStringColumn(cursor, "art_id").length() > 0) {
            // The artist columns hold parallel lists joined by a separator.
            List nonEmptyTokens = StringsKt.split(JsonUtils.getStringColumn(cursor, "art_id"), new String[]{"#&00;"}, false, 0);
            List nonEmptyTokens2 = StringsKt.split(JsonUtils.getStringColumn(cursor, "art_name"), new String[]{"#&00;"}, false, 0);
            List nonEmptyTokens3 = StringsKt.split(JsonUtils.getStringColumn(cursor, "art_domain"), new String[]{"#&00;"}, false, 0);
            // The count comes from the art_id tokens, so art_name and art_domain must split into
            // at least as many tokens or get(i) throws; e.g. ids "1#&00;2" with names "A#&00;B"
            // and two domains yield two Artist entries.
            int size = nonEmptyTokens.size();
            for (int i = 0; i < size; i++) {
                this.artists.add(new Artist((String) nonEmptyTokens.get(i), (String) nonEmptyTokens2.get(i), (String) nonEmptyTokens3.get(i)));
            }
        }
        updateDerivedFields();
    }

    /**
     * Takes every API field; artist, title, track_code, url and access_key must be non-null, and
     * artist and title are unescaped before updateDerivedFields builds the keys.
     */
    public Audio(String artist, String title, int mediaId, int ownerId, int duration, AudioAlbum album, int lyricsId, int genreId, boolean hasLyrics, boolean isExplicit, String trackCode, String url, String accessKey, boolean fromCache, boolean hasCover) {
        Intrinsics.checkNotNullParameter(artist, "artist");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(trackCode, "track_code");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(accessKey, "access_key");
        this.cacheKey = "";
        this.artist = "";
        this.title = "";
        this.trackCode = "";
        this.url = "";
        this.accessKey = "";
        this.artists = new ArrayList();
        this.durationText = "-:-";
        this.searchKey = "";
        this.artist = unescape(artist);
        this.title = unescape(title);
        this.url = url;
        this.mediaId = mediaId;
        this.ownerId = ownerId;
        this.duration = duration;
        this.album = album;
        this.lyricsId = lyricsId;
        this.genreId = genreId;
        this.hasLyrics = hasLyrics;
        this.isExplicit = isExplicit;
        this.trackCode = trackCode;
        this.accessKey = accessKey;
        this.fromCache = fromCache;
        this.hasCover = hasCover;
        updateDerivedFields();
    }

    // Decodes HTML entities only when the text contains an ampersand.
    public static String unescape(String str) {
        String str2;
        if (!StringsKt.contains(str, "&", false)) {
            return str;
        }
        // API 24 and newer use HtmlCompat in legacy mode, older releases the single-argument
        // Html.fromHtml; e.g. "Rock &amp; Roll" becomes "Rock & Roll".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            str2 = HtmlCompat.fromHtml(str, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
            return str2;
        }
        str2 = Html.fromHtml(str).toString();
        return str2;
    }

    /**
     * Joins artist and title with " - ", e.g. artist "Band" and title "Song" give "Band - Song".
     */
    public final String getDisplayName() {
        String str = " - ";
        StringBuilder sb = new StringBuilder();
        sb.append(this.artist);
        sb.append(str);
        sb.append(this.title);


        return sb.toString();
    }

    /**
     * Returns an empty string when there is no album, otherwise the album's smallThumb;
     * checkNotNull throws a NullPointerException if that thumb is null.
     */
    public final String getAlbumCover() {
        String str;
        AudioAlbum audioAlbum = this.album;
        if (audioAlbum == null) {
            str = "";
        } else {
            if (audioAlbum != null) {
                str = audioAlbum.smallThumb;
            } else {
                str = null;
            }
            Intrinsics.checkNotNull(str);
        }
        return str;
    }

    /**
     * Must run again after artist, title, ownerId, mediaId or duration change, since the derived
     * fields are not updated on their own. Example: artist "The Band" and title "Hi There" join to
     * "The BandHi There", lowercase with the default locale to "the bandhi there", and lose their
     * spaces to give "thebandhithere"; only the space character is removed, not tabs.
     */
    public final void updateDerivedFields() {
        String displayName = String.valueOf(this.artist) + this.title;
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");

        String str = displayName.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(str, "toLowerCase(...)");

        Pattern compile = Pattern.compile(" ");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");

        String str2 = compile.matcher(str).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(str2, "replaceAll(...)");

        this.searchKey = str2;
        this.cacheKey = String.valueOf(this.ownerId) + "_" + this.mediaId;
        this.durationText = JsonUtils.formatDuration(this.duration);
    }

    // The names the list adapters use for the fields above.

    public static Audio create(String text) {
        // Passes the same text as artist, title, cacheKey and url through the unescaping
        // constructor, so derived fields stay at their defaults.
        return new Audio(text, text, text, text);
    }

    public static String normalize(String str) {
        return unescape(str);
    }

    /**
     * getCached, isCached, getSmallCoverCached and isLocal all read fromCache, so changing that
     * one flag changes all four answers.
     */
    public final boolean getCached() {
        return fromCache;
    }

    public final boolean isCached() {
        return fromCache;
    }

    public final boolean getSmallCoverCached() {
        return fromCache;
    }

    /**
     * getDownloading, isDownloading and getHidden all return isDownloaded.
     */
    public final boolean getDownloading() {
        return isDownloaded;
    }

    public final boolean isDownloading() {
        return isDownloaded;
    }

    public final boolean getHidden() {
        return isDownloaded;
    }

    public final int getPlays() {
        return downloadProgress;
    }

    public final boolean isLocal() {
        return fromCache;
    }

    public final int getGenre() {
        return genreId;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final ArrayList getArtistCards() {
        return artists;
    }

    /**
     * Rebuilds through the full-field constructor, so unescape and updateDerivedFields run again,
     * then copies audioId, id, date, sortOrder, locked and isSaved by hand. The copy shares this
     * object's artists list, so adding an artist to one shows in both; sourceType, isDownloaded,
     * marked, movedToTop and downloadProgress keep their defaults.
     */
    public final Audio copy() {
        int i = this.duration;
        boolean z = this.fromCache;
        boolean z2 = this.hasCover;


        Audio copy = new Audio(this.artist, this.title, this.mediaId, this.ownerId, i, this.album, this.lyricsId, this.genreId, this.hasLyrics, this.isExplicit, this.trackCode, this.url, this.accessKey, z, z2);
        copy.artists = this.artists;
        copy.audioId = this.audioId;
        copy.id = this.id;
        copy.date = this.date;
        copy.sortOrder = this.sortOrder;
        copy.locked = this.locked;
        copy.isSaved = this.isSaved;

        return copy;
    }

}
