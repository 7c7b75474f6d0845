/*
 * Keeps a process-wide list of cookies in insertion order, fed from response header lists and
 * turned back into a single request Cookie header. storeCookies inserts, updates or removes
 * entries by name, and toCookieHeader and toString both render the current list as name=value
 * pairs joined by semicolons. The list is a plain ArrayList with no locking of its own, so
 * concurrent callers must synchronise externally.
 */
package app.http;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CookieStore {
    public static final CookieStore instance = new CookieStore();

    public final ArrayList cookies = new ArrayList();

    // Applies the "Set-Cookie" entries of a header list; a value of "DELETED" removes the cookie.
    public final void storeCookies(ArrayList list) {
        Intrinsics.checkNotNullParameter(list, "list");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (Intrinsics.areEqual(((Cookie) list.get(i)).name, "Set-Cookie")) {
                String value = ((Cookie) list.get(i)).value;
                // Only the part before the first ';' is kept, so attributes such as Path or
                // Expires are dropped, and the cookie name is the text before the first '='.
                String pair = StringsKt.split(value, new String[]{";"}, false, 0).get(0);
                final String str = StringsKt.split(pair, new String[]{"="}, false, 0).get(0);
                // Takes everything after the first "=", so "sid=abc; Path=/" gives value "abc"; a pair
                // without "=" has no value, and substring throws.
                String str2 = pair.substring(str.length() + 1);
                ArrayList arrayList = this.cookies;
                int size2 = arrayList.size();
                int i2 = 0;
                while (true) {
                    // Reached when no stored cookie has this name: a new cookie is appended,
                    // unless the value is DELETED, in which case nothing changes.
                    if (i2 >= size2) {
                        if (!Intrinsics.areEqual(str2, "DELETED")) {
                            arrayList.add(new Cookie(str, str2));
                            break;
                        }
                        break;
                    }
                    // Names stay unique in the list because a match is updated or removed in place
                    // rather than appended again, and the scan stops at the first match.
                    if (Intrinsics.areEqual(((Cookie) arrayList.get(i2)).name, str)) {
                        if (Intrinsics.areEqual(str2, "DELETED")) {
                            arrayList.remove(i2);
                            break;
                        } else {
                            final String str3 = str2;
                            ((Cookie) arrayList.get(i2)).value = str3;
                            break;
                        }
                    }
                    i2++;
                }
            }
        }
    }

    public final String toCookieHeader() {
        String str = "";
        ArrayList arrayList = this.cookies;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            StringBuilder sb = new StringBuilder();
            sb.append(str).append(((Cookie) arrayList.get(i)).name);
            String value = ((Cookie) arrayList.get(i)).value;
            sb.append("=").append(value);
            str = sb.toString();
            // The separator goes only between entries, with no space, so cookies a=1 and b=2 give
            // "a=1;b=2" and an empty store gives an empty string.
            if (i < arrayList.size() - 1) {
                str = str + ";";
            }
        }
        return str;
    }

    @Override
    public final String toString() {
        // Builds exactly the same string as toCookieHeader.
        String str = "";
        ArrayList arrayList = this.cookies;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            StringBuilder sb = new StringBuilder();
            sb.append(str).append(((Cookie) arrayList.get(i)).name);
            String value = ((Cookie) arrayList.get(i)).value;
            sb.append("=").append(value);
            str = sb.toString();
            if (i < arrayList.size() - 1) {
                str = str + ";";
            }
        }
        return str;
    }
}
