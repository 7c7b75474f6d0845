/*
 * Turns the text before a line terminator into a UTF-8 String, and matches the buffered bytes
 * against a flattened trie of options, only reading them. The table a holds the sixteen lowercase
 * hexadecimal digit characters as bytes. Method a is given the index of the terminator and skips
 * one or two terminator bytes after the text. Method b walks the circular list of segments that
 * starts at field g: it reads each segment's byte array a from offset b up to offset c, then
 * follows f to the next segment.
 */
package O0;

import N0.g_2;
import N0.o_2;
import N0.r_2;

import java.io.EOFException;
import java.nio.charset.StandardCharsets;

import kotlin.jvm.internal.Intrinsics;

public abstract class a_2 {
    public static final byte[] a;

    static {
        byte[] bytes = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        a = bytes;
    }

    /**
     * newline is the index of the terminator. With newline 5 and no carriage return at index 4, D
     * is given a count of 5 and n a count of 1. With a carriage return at index 4, D gets 4 and n
     * gets 2. A newline of 0 takes the first branch, so index -1 is never checked.
     */
    public static final String a(g_2 bufferedSource, long newline) throws EOFException {
        Intrinsics.checkNotNullParameter(bufferedSource, "<this>");
        if (newline <= 0 || bufferedSource.z(newline - 1) != 13) {
            String readString = bufferedSource.D(newline, StandardCharsets.UTF_8);
            bufferedSource.n(1L);
            return readString;
        }
        // "\r\n" line ending: the carriage return is dropped as well.
        String readString = bufferedSource.D(newline - 1, StandardCharsets.UTF_8);
        bufferedSource.n(2L);
        return readString;
    }

    // Walks the options trie over the buffered bytes and returns the index of the matched option.
    public static final int b(g_2 bufferedSource, o_2 options, boolean selectTruncated) {
        Intrinsics.checkNotNullParameter(bufferedSource, "<this>");
        Intrinsics.checkNotNullParameter(options, "options");
        // An empty buffer has no head, so the result is decided at once: -2 when selectTruncated
        // is set, otherwise -1. These are the same values the loop exit at the end gives.
        r_2 head = bufferedSource.g;
        if (head == null) {
            return selectTruncated ? -2 : -1;
        }
        byte[] data = head.a;
        int pos = head.b;
        int limit = head.c;
        int[] trie = options.h;
        r_2 segment = head;
        int prefixIndex = -1;
        int triePos = 0;
        // Each node starts with two ints: a kind, and an option index that becomes the best prefix
        // match so far unless it is -1. A step value read after a node is either a final option
        // index (zero or more) or the negated trie position of the next node.
        loop0: while (true) {
            int scanOrSelect = trie[triePos];
            int possiblePrefixIndex = trie[triePos + 1];
            triePos += 2;
            if (possiblePrefixIndex != -1) {
                prefixIndex = possiblePrefixIndex;
            }
            if (segment == null) {
                break;
            }
            int nextStep;
            int nextPos;
            if (scanOrSelect < 0) {
                // Scan node: a run of bytes that all have to match.
                int scanEnd = (scanOrSelect * (-1)) + triePos;
                while (true) {
                    nextPos = pos + 1;
                    int value = data[pos] & 0xff;
                    int nextTriePos = triePos + 1;
                    if (value != trie[triePos]) {
                        return prefixIndex;
                    }
                    boolean scanComplete = nextTriePos == scanEnd;
                    if (nextPos == limit) {
                        Intrinsics.checkNotNull(segment);
                        segment = segment.f;
                        Intrinsics.checkNotNull(segment);
                        nextPos = segment.b;
                        limit = segment.c;
                        data = segment.a;
                        // Arriving back at the head means every buffered byte has been read. An
                        // unfinished scan then leaves the outer loop as truncated. A finished scan
                        // sets segment to null, so the next node only records its prefix index and
                        // then stops.
                        if (segment == head) {
                            if (!scanComplete) {
                                break loop0;
                            }
                            segment = null;
                        }
                    }
                    if (scanComplete) {
                        nextStep = trie[nextTriePos];
                        break;
                    }
                    pos = nextPos;
                    triePos = nextTriePos;
                }
            } else {
                // Select node: one byte chooses between several branches.
                nextPos = pos + 1;
                int value = data[pos] & 0xff;
                // Example: scanOrSelect 2 at position 0 gives triePos 2 and selectEnd 4. The
                // candidate bytes are trie[2] and trie[3], and a match at trie[2] takes its step
                // from trie[4], which is scanOrSelect entries further on.
                int selectEnd = triePos + scanOrSelect;
                while (true) {
                    if (triePos == selectEnd) {
                        return prefixIndex;
                    }
                    if (value == trie[triePos]) {
                        nextStep = trie[triePos + scanOrSelect];
                        if (nextPos == limit) {
                            segment = segment.f;
                            Intrinsics.checkNotNull(segment);
                            nextPos = segment.b;
                            limit = segment.c;
                            data = segment.a;
                            if (segment == head) {
                                segment = null;
                            }
                        }
                        break;
                    }
                    triePos++;
                }
            }
            if (nextStep >= 0) {
                return nextStep;
            }
            triePos = -nextStep;
            pos = nextPos;
        }
        // Reached only when the bytes ran out before the trie reached a decision.
        if (selectTruncated) {
            return -2;
        }
        return prefixIndex;
    }
}
