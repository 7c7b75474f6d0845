/*
 * Name and value pair used both for stored cookies and for raw header entries, as CookieStore and
 * HeaderStore do. Both parts are checked non-null at construction; the name is fixed, but the
 * value can be overwritten in place.
 */
package app.http;

import kotlin.jvm.internal.Intrinsics;

public final class Cookie {
    public final String name;
    public String value;

    public Cookie(String name, String value) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(value, "value");
        this.name = name;
        this.value = value;
    }

    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Cookie)) {
            return false;
        }
        String str = ((Cookie) other).name;
        if (!Intrinsics.areEqual(this.name, str)) {
            return false;
        }
        final String str2 = ((Cookie) other).value;
        return Intrinsics.areEqual(this.value, str2);
    }

    public final int hashCode() {
        // Because value is mutable, the hash changes when it is reassigned, so a Cookie should not
        // be changed while it sits in a hash-based collection.
        return this.value.hashCode() + (this.name.hashCode() * 31);
    }

    public final String toString() {
        return "ObjectJS(name=" + this.name + ", value=" + this.value + ")";
    }
}
