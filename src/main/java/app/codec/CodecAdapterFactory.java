/*
 * Factory that builds an adapter from a CodecConfig and may throw IOException.
 */
package app.codec;

import java.io.IOException;

/**
 * Makes codec adapters.
 */
public interface CodecAdapterFactory {
    AsyncCodecAdapter createCodec(CodecConfig config) throws IOException;
}
