package app.media.extractor;

/**
 * Extracts media samples from a container format.
 */
public interface Extractor {
}
