package app.media;

import animation.MediaCover;

import android.net.Uri;

/**
 * Immutable holder pairing a source uri with its cover metadata and title.
 */
public final class MediaSource {

	public final Uri            uri;
	public final MediaCover     metadata;
	public final String         title;

	public MediaSource( Uri uri, MediaCover metadata, String title ) {
		this.uri = uri;
		this.metadata = metadata;
		this.title = title;
	}

}
