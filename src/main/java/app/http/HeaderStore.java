package app.http;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Header list kept as Cookie name and value pairs; names are unique only when added through set.
 */
public final class HeaderStore {
    public static final HeaderStore instance = new HeaderStore();

    public final ArrayList headers = new ArrayList();

    // Replaces the value of an existing header with this name, or appends a new one.
    public final void set(String name, String value) {
        // Only the value is null-checked; the name is compared with areEqual, so a null name
        // matches an existing null name.
        Intrinsics.checkNotNullParameter(value, "value");
        Iterator it = this.headers.iterator();
        while (it.hasNext()) {
            Cookie header = (Cookie) it.next();
            if (Intrinsics.areEqual(header.name, name)) {
                header.value = value;
                return;
            }
        }
        this.headers.add(new Cookie(name, value));
    }
}
