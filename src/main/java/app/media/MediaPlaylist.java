/*
 * Immutable playlist model on MediaBase that keeps items, sections, headers, footers and extras as
 * read-only lists and derives one list of distinct Uris from them. The constructor collects those
 * Uris. filter builds a narrowed copy that keeps only the items, headers and footers picked by
 * Version entries and drops sections and extras, and the new instance recomputes its Uris.
 */
package app.media;

import androidx.media3.common.Format;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import version.Version;

public class MediaPlaylist extends MediaBase {

	/**
	 * Shared empty instance: every list is empty, there is no cover and enabled is false.
	 */
	public static final MediaPlaylist EMPTY = new MediaPlaylist(
		"",
		Collections.emptyList(),
		Collections.emptyList(),
		Collections.emptyList(),
		Collections.emptyList(),
		Collections.emptyList(),
		Collections.emptyList(),
		null,
		Collections.emptyList(),
		false,
		Collections.emptyMap(),
		Collections.emptyList()
	);

	public final List 	uris;
	public final List		items;
	public final List		sections;
	public final List		headers;
	public final List		footers;
	public final List		extras;
	public final Format cover;
	public final List		chapters;
	public final Map		labels;
	public final List		tags;

	public MediaPlaylist( String name, List entries, List items, List sections, List headers, List footers, List extras, Format cover, List chapters, boolean enabled, Map labels, List tags ) {
		super( name, entries, enabled );

		ArrayList uris = new ArrayList<>();
		{
			// Item Uris come first, then section, header, footer and extra Uris, each added once
			// in first-seen order; items must be CaptchaData and the other lists MediaSource.
			for ( int i = 0; i < items.size(); i++ ) {
				Uri uri = ( ( CaptchaData ) items.get( i ) ).uri;
				if ( !uris.contains( uri ) ) {
					uris.add( uri );
				}
			}

			addUris( sections, uris );
			addUris( headers, uris );
			addUris( footers, uris );
			addUris( extras, uris );
		}
		this.uris = Collections.unmodifiableList( uris );
		this.items = Collections.unmodifiableList( items );
		this.sections = Collections.unmodifiableList( sections );
		this.headers = Collections.unmodifiableList( headers );
		this.footers = Collections.unmodifiableList( footers );
		this.extras = Collections.unmodifiableList( extras );
		this.cover = cover;
		// chapters may be null and stays null; every other list and the map must be non-null, or
		// unmodifiableList and unmodifiableMap throw.
		this.chapters = chapters != null ? Collections.unmodifiableList( chapters ) : null;
		this.labels = Collections.unmodifiableMap( labels );
		this.tags = Collections.unmodifiableList( tags );
	}

	public static void addUris( List sources, ArrayList uris ) {
		for ( int i = 0; i < sources.size(); i++ ) {
			Uri uri = ( ( MediaSource ) sources.get( i ) ).uri;
			if ( uri != null ) {
				if ( !uris.contains( uri ) ) {
					uris.add( uri );
				}
			}
		}
	}

	/**
	 * Keeps list[index] when some Version has this minor and a patch equal to index. For example,
	 * minor 1 with filters (1,2) and (0,2) keeps only headers[2]. The list's order is kept, and a
	 * match is added once.
	 */
	public static ArrayList filterByType( List list, int minor, List filters ) {
		ArrayList result = new ArrayList( filters.size() );
		for ( int index = 0; index < list.size(); index++ ) {
			Object item = list.get( index );
			for ( int j = 0; j < filters.size(); j++ ) {
				Version version = ( Version ) filters.get( j );
				if ( version.minor == minor && version.patch == index ) {
					result.add( item );
					break;
				}
			}
		}
		return result;
	}

	@Override
	public final Object filter( List filters ) {
		// Minor 0 selects items, 1 headers and 2 footers; name, entries, cover, chapters, enabled,
		// labels and tags carry over unchanged.
		ArrayList items = filterByType( this.items, 0, filters );
		List sections = Collections.emptyList();
		ArrayList headers = filterByType( this.headers, 1, filters );
		ArrayList footers = filterByType( this.footers, 2, filters );
		List extras = Collections.emptyList();
		Map labels = this.labels;
		List tags = this.tags;
		return new MediaPlaylist(
			this.name,
			this.entries,
			items,
			sections,
			headers,
			footers,
			extras,
			this.cover,
			this.chapters,
			this.enabled,
			labels,
			tags
		);
	}

}
