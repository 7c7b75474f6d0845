/*
 * Mutable holder for sign-in credentials: token, secret, user id and exchange token. Each getter
 * and setter pair reads and writes one of the same two fields under another name, so
 * setAccessToken and a direct write to token are interchangeable. Equality compares all four
 * fields and tolerates nulls.
 */
package app.http;

import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class AuthInfo {
    public String secret;
    public String token;
    public String userId;
    public String exchangeToken;

    // Other names the sign-in code uses for token and secret.
    public String getAccessToken() { return token; }
    public void setAccessToken(String value) { token = value; }
    public String getAuthKey() { return secret; }
    public void setAuthKey(String value) { secret = value; }

    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AuthInfo)) {
            return false;
        }
        String str = ((AuthInfo) other).token;
        if (!Intrinsics.areEqual(this.token, str)) {
            return false;
        }
        str = ((AuthInfo) other).userId;
        if (!Intrinsics.areEqual(this.userId, str)) {
            return false;
        }
        str = ((AuthInfo) other).exchangeToken;
        if (!Intrinsics.areEqual(this.exchangeToken, str)) {
            return false;
        }
        final String str2 = ((AuthInfo) other).secret;
        return Intrinsics.areEqual(this.secret, str2);
    }

    public final int hashCode() {
        // Unlike equals, this dereferences secret and token directly, so both must be non-null
        // before the object is hashed; userId and exchangeToken go through HashUtils.combineHash
        // instead.
        return this.secret.hashCode() + HashUtils.combineHash(this.exchangeToken, HashUtils.combineHash(this.userId, this.token.hashCode() * 31, 31), 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("audat(token=");
        sb.append(this.token);
        sb.append(", user_id=");
        String str = this.userId;
        sb.append(str);
        sb.append(", exchange_token=");
        sb.append(this.exchangeToken);
        sb.append(", secret=");
        sb.append(this.secret);
        sb.append(")");
        return sb.toString();
    }
}
