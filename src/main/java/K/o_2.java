/*
 * Receives a track's sample bytes in chunks through a, then each sample's metadata through d.
 */
package K;

import d0.t_2;

/** Where a track's samples go: their bytes, then each sample's time and place. */
public interface o_2 {
    void a(int length, t_2 data);

    void d(long timeUs, int flags, int size, int offset, Object cryptoData);
}
