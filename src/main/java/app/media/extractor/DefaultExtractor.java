package app.media.extractor;

/**
 * The extractor used when no other is chosen.
 */
public final class DefaultExtractor implements Extractor {
}
