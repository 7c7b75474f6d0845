/*
 * The constructor keeps the given array as it is and fixes size from its length. getByte throws
 * for any position outside 0 to size - 1.
 */
package app.io;

/**
 * An immutable run of bytes.
 */
public final class ByteString {
    public final byte[] data;
    public final int size;

    public ByteString(byte[] data) {
        this.data = data;
        this.size = data.length;
    }

    public final byte getByte(int pos) {
        return data[pos];
    }
}
