/*
 * Mutable holder of what a codec needs: codec info, format and output surface. Fields start null
 * until set.
 */
package app.codec;

import android.media.MediaFormat;
import android.view.Surface;

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;

/**
 * What a codec adapter is made for: the codec, the format it decodes and the output surface.
 */
public final class CodecConfig {
    public MediaCodecInfo codecInfo;
    public MediaFormat mediaFormat;
    public Surface surface;
}
