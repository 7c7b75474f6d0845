/*
 * Supplies a MediaLoader, either directly or by loading a MediaPlaylist with an AnimateType
 * argument.
 */
package app.media;

import media.MediaLoader;

public interface MediaProvider {

	MediaLoader getLoader();

	MediaLoader load( MediaPlaylist source, AnimateType progressCallback );

}
