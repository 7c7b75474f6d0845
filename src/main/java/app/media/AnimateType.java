package app.media;

/**
 * A media playlist of the stream, as last loaded.
 */
public final class AnimateType {
}
