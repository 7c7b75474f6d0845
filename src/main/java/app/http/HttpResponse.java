/*
 * Immutable record of one HTTP exchange: body, final URL, header and cookie stores, status code
 * and an error flag. The constructor checks that body, headers and cookie are non-null, while url
 * may be null. equals and hashCode cover all six fields in declaration order.
 */
package app.http;

import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class HttpResponse {
    public final String body;
    public final String url;
    public final HeaderStore headers;
    public final int code;
    public final CookieStore cookie;
    public final boolean error;

    public HttpResponse(String body, String str, HeaderStore headers, int i, CookieStore cookieStore, boolean z) {
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(headers, "headers");
        Intrinsics.checkNotNullParameter(cookieStore, "cookie");
        this.body = body;
        this.url = str;
        this.headers = headers;
        this.code = i;
        this.cookie = cookieStore;
        this.error = z;
    }

    public final boolean equals(final Object other) {
        CookieStore other2 = null;
        if (this == other) {
            return true;
        }
        if (!(other instanceof HttpResponse)) {
            return false;
        }
        String str = ((HttpResponse) other).body;
        if (!Intrinsics.areEqual(this.body, str)) {
            return false;
        }
        str = ((HttpResponse) other).url;
        if (!Intrinsics.areEqual(this.url, str)) {
            return false;
        }
        HeaderStore other3 = ((HttpResponse) other).headers;
        // HeaderStore and CookieStore do not override equals, so these checks compare store
        // identity, not contents; two responses holding the same store instances pass them.
        if (!Intrinsics.areEqual(this.headers, other3)) {
            return false;
        }
        if (this.code != ((HttpResponse) other).code) {
            return false;
        }
        other2 = ((HttpResponse) other).cookie;
        if (!Intrinsics.areEqual(this.cookie, other2)) {
            return false;
        }
        boolean zX = ((HttpResponse) other).error;
        return this.error == zX;
    }

    public final int hashCode() {
        // Folds body, url, headers, code, cookie and error with multiplier 31; the store hashes
        // are identity hashes, and the error term uses Boolean's 1231 and 1237 values.
        int hashCode = (this.cookie.hashCode() + ((((this.headers.hashCode() + HashUtils.combineHash(this.url, this.body.hashCode() * 31, 31)) * 31) + this.code) * 31)) * 31;
        return (this.error ? 1231 : 1237) + hashCode;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("httpResponse(body=");
        sb.append(this.body);
        sb.append(", url=");
        String str = this.url;
        sb.append(str);
        sb.append(", headers=");
        sb.append(this.headers);
        sb.append(", code=");
        sb.append(this.code);
        sb.append(", cookie=");
        sb.append(this.cookie);
        sb.append(", error=");
        sb.append(this.error);
        sb.append(")");
        return sb.toString();
    }
}
