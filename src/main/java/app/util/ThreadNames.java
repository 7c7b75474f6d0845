/*
 * Builds codec thread labels by appending a track-type word to a prefix.
 */
package app.util;

/**
 * Names of the codec threads.
 */
public final class ThreadNames {
    private ThreadNames() {
    }

    /** The prefix followed by the track type: Audio (1), Video (2) or Unknown(n). */
    public static String prefixed(int trackType, String prefix) {
        // For example, prefix "Codec-" with type 2 gives Codec-Video, and type 7 gives
        // Codec-Unknown(7).
        StringBuilder label = new StringBuilder(prefix);
        if (trackType == 1) {
            label.append("Audio");
        } else if (trackType == 2) {
            label.append("Video");
        } else {
            label.append("Unknown(").append(trackType).append(")");
        }
        return label.toString();
    }
}
