/*
 * Immutable holder of a Uri, Media3 Format metadata and a title; MediaPlaylist.addUris skips a
 * source whose uri is null.
 */
package app.media;

import androidx.media3.common.Format;

import android.net.Uri;

public final class MediaSource {

	public final Uri            uri;
	public final Format     metadata;
	public final String         title;

	public MediaSource( Uri uri, Format metadata, String title ) {
		this.uri = uri;
		this.metadata = metadata;
		this.title = title;
	}

}
