/*
 * Holds one variant's uri, fixed once at construction.
 */
package app.media;

import android.net.Uri;

/**
 * A variant stream of a multivariant playlist, at uri.
 */
public final class CaptchaData {
    public final Uri uri;

    public CaptchaData(Uri uri) {
        this.uri = uri;
    }
}
