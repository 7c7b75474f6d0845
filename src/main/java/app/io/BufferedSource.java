/*
 * Collects bytes in memory. writeInt appends four bytes with the highest first, and size keeps the
 * running total beside the stream.
 */
package app.io;

import java.io.ByteArrayOutputStream;

/**
 * A growable byte buffer written in big-endian ints; size is its length in bytes.
 */
public final class BufferedSource {
    public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    public long size;

    public final void writeInt(int value) {
        // ByteArrayOutputStream.write keeps only the low eight bits, so the shifts write
        // 0x01020304 as 01 02 03 04.
        bytes.write(value >>> 24);
        bytes.write(value >>> 16);
        bytes.write(value >>> 8);
        bytes.write(value);
        size += 4;
    }

    /** Appends all of source's bytes. */
    public final void writeBuffer(BufferedSource source) {
        bytes.write(source.bytes.toByteArray(), 0, source.bytes.size());
        size += source.size;
    }
}
