/*
 * Parcelable entry type whose one operation, a, is handed a Z_2 argument.
 */
package P;

import F.Z_2;

import android.os.Parcelable;

public interface a_2 extends Parcelable {
    void a(Z_2 sink);
}
