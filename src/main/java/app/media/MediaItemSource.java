/*
 * Subclasses implement setSource. The prepared flag is a public field, so any caller may read or
 * change it.
 */
package app.media;

import android.net.Uri;

/**
 * A media source whose uri can be replaced; prepared is false until the new source is prepared.
 */
public abstract class MediaItemSource {
    public boolean prepared;

    public abstract void setSource(Uri uri);
}
