/*
 * Turns the stream loaded from a URI into a parsed object, or throws IOException.
 */
package media;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parses a loaded stream into an object.
 */
public interface MediaLoader {
    Object parse(Uri uri, InputStream input) throws IOException;
}
