/*
 * Keeps a reference to a shared byte array plus bounds; the bytes are not copied here, so every
 * entry views one buffer.
 */
package app.xml;

/**
 * One entry of the packed skin: a slice [offset, offset + length) of the shared inflated buffer.
 */
public final class RawResource {
    public final byte[] data;
    public final int offset;
    public final int length;

    public RawResource(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }
}
