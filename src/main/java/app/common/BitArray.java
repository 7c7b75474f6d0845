/*
 * Reads unsigned bit fields from data, most significant bit first. The position is held as
 * byteOffset plus bitOffset (0 to 7), and readBits advances it one bit at a time through skipBits.
 */
package app.common;

/**
 * Reads bit fields, most significant bit first, from data up to byteLimit.
 */
public final class BitArray {
    public byte[] data;
    public int byteLimit;
    public int byteOffset;
    public int bitOffset;

    public BitArray(boolean unused) {
        this.data = new byte[0];
    }

    public final void setPosition(int position) {
        byteOffset = position / 8;
        // Splits an absolute bit position into two parts: position 19 gives byteOffset 2 and
        // bitOffset 3.
        bitOffset = position - byteOffset * 8;
    }

    public final void skipBits(int numBits) {
        setPosition(byteOffset * 8 + bitOffset + numBits);
    }

    /** Reads numBits (at most 32) as an unsigned value. */
    public final int readBits(int numBits) {
        int value = 0;
        for (int i = 0; i < numBits; i++) {
            // Bit 0 of a byte is its top bit, so the shift is 7 minus bitOffset.
            int bit = (data[byteOffset] >> (7 - bitOffset)) & 1;
            value = (value << 1) | bit;
            skipBits(1);
        }
        return value;
    }
}
