/*
 * Reads a byte array in order, big-endian. Field b is the read position and c the limit, and every
 * read or skip advances b.
 */
package d0;

/**
 * Bytes read in order from data: b is the read position, c the limit.
 */
public final class t_2 {
    public byte[] data;
    public int b;
    public int c;

    public t_2(byte[] data) {
        this.data = data;
        this.c = data.length;
    }

    /** Bytes left to read. */
    public int a() {
        // No method checks b against c, so after u or v moves past the limit this returns a
        // negative number.
        return c - b;
    }

    /** Moves the read position. */
    public void u(int position) {
        b = position;
    }

    /** Skips n bytes. */
    public void v(int n) {
        b += n;
    }

    /** An unsigned byte. */
    public int l() {
        return data[b++] & 0xFF;
    }

    /** An unsigned big-endian 16-bit value. */
    public int q() {
        // The left read runs first, so the first byte is the high one: bytes 01 02 give 258.
        return (l() << 8) | l();
    }

    /** An unsigned big-endian 24-bit value. */
    public int d() {
        // One high byte and then q: bytes 01 02 03 give 0x010203, which is 66051.
        return (l() << 16) | q();
    }

    /** Copies length bytes into buffer at offset. */
    public void b(byte[] buffer, int offset, int length) {
        System.arraycopy(data, b, buffer, offset, length);
        b += length;
    }
}
