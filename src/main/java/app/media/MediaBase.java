/*
 * Base for named media with an enabled flag and a read-only list of entries; subclasses implement
 * filter to return a narrowed copy.
 */
package app.media;

import java.util.Collections;
import java.util.List;

public abstract class MediaBase {

	public final String         name;
	public final List		entries;
	public final boolean        enabled;

	public MediaBase( String name, List entries, boolean enabled ) {
		this.name = name;
		// Collections.unmodifiableList wraps rather than copies, so later changes to the caller's
		// list show through.
		this.entries = Collections.unmodifiableList( entries );
		this.enabled = enabled;
	}

	public abstract Object filter( List versions );

}
