/*
 * Checked IOException subtype that adds no fields or methods.
 */
package app.media;

import java.io.IOException;

public final class MediaException extends IOException {}
