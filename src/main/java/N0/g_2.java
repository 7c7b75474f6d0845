/*
 * Stores bytes in linked 8192-byte segments. Writes fill the last segment through writableTail and
 * add a new one when it is full. Reads walk from the head, and n unlinks each segment it empties.
 * Every method that moves b or c also adjusts h, so h stays equal to the sum of c - b over all
 * segments.
 */
package N0;

import java.io.EOFException;
import java.nio.charset.Charset;

/**
 * A byte buffer held as a circular list of segments starting at g; h is its size in bytes.
 */
public final class g_2 {
    public r_2 g;
    public long h;

    /** Returns the byte at pos. */
    public final byte z(long pos) {
        if (pos < 0 || pos >= h) {
            throw new ArrayIndexOutOfBoundsException("pos=" + pos + " size=" + h);
        }
        r_2 s = g;
        // Each segment holds c - b readable bytes. With segments of 5 and 8 bytes, pos 7 skips the
        // first segment and reads index b + 2 of the second.
        while (pos >= s.c - s.b) {
            pos -= s.c - s.b;
            s = s.f;
        }
        return s.a[(int) (s.b + pos)];
    }

    /** Reads byteCount bytes and decodes them with charset. */
    public final String D(long byteCount, Charset charset) throws EOFException {
        if (byteCount < 0 || byteCount > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("byteCount: " + byteCount);
        }
        // The size is checked before anything is copied, so a short buffer throws with nothing
        // consumed.
        if (h < byteCount) {
            throw new EOFException();
        }
        byte[] bytes = new byte[(int) byteCount];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = z(i);
        }
        // Copying through z leaves the bytes in place, so this step drops the bytes just read.
        n(byteCount);
        return new String(bytes, charset);
    }

    /** Discards byteCount bytes from the head. */
    public final void n(long byteCount) throws EOFException {
        while (byteCount > 0) {
            if (g == null) {
                throw new EOFException();
            }
            int toSkip = (int) Math.min(byteCount, g.c - g.b);
            h -= toSkip;
            byteCount -= toSkip;
            g.b += toSkip;
            if (g.b == g.c) {
                r_2 head = g;
                // A segment linked to itself is the only one, so the buffer becomes empty.
                if (head.f == head) {
                    g = null;
                } else {
                    r_2 tail = head.f;
                    // The list is singly linked, so the tail is found by walking round to the
                    // segment just before the head.
                    while (tail.f != head) {
                        tail = tail.f;
                    }
                    tail.f = head.f;
                    g = head.f;
                }
            }
        }
    }

    /** Appends one byte. */
    public final g_2 J(int b) {
        r_2 tail = writableTail();
        tail.a[tail.c++] = (byte) b;
        h++;
        return this;
    }

    /** Appends v as lowercase hexadecimal digits, unsigned. */
    public final g_2 K(long v) {
        // Long.toHexString treats v as unsigned: 255 appends "ff", and -1 appends sixteen "f"s.
        String hex = Long.toHexString(v);
        for (int i = 0; i < hex.length(); i++) {
            J(hex.charAt(i));
        }
        return this;
    }

    private r_2 writableTail() {
        if (g == null) {
            g = new r_2(new byte[8192], 0, 0);
            g.f = g;
            return g;
        }
        r_2 tail = g;
        while (tail.f != g) {
            tail = tail.f;
        }
        // When the tail is full, a new segment is spliced in between the tail and the head, which
        // keeps the list circular.
        if (tail.c < tail.a.length) {
            return tail;
        }
        r_2 next = new r_2(new byte[8192], 0, 0);
        next.f = g;
        tail.f = next;
        return next;
    }
}
