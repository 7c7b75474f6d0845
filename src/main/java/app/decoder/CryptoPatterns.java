/*
 * A factory for MediaCodec.CryptoInfo.Pattern values; create gives zero encrypted and zero skipped
 * blocks.
 */
package app.decoder;

import android.media.MediaCodec;

/**
 * Encryption patterns of sample data.
 */
public final class CryptoPatterns {
    private CryptoPatterns() {
    }

    /** The pattern of no skipped blocks. */
    public static MediaCodec.CryptoInfo.Pattern create() {
        return new MediaCodec.CryptoInfo.Pattern(0, 0);
    }
}
