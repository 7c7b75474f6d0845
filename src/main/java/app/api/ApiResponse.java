/*
 * Holds the outcome of an API call: an error flag, the parsed JSON body, a numeric code and the
 * cookie map, plus a mutable message. The constructor always takes the cookie map from
 * VkAuthClient.lock rather than from its arguments, so every instance built here shares that one
 * map. Equality, hashing and the text form cover error, json, code and cookie, but not message.
 */
package app.api;

import animation.ApiParamMap;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class ApiResponse {
    public final boolean error;
    public JSONObject json;
    public final int code;
    public final ApiParamMap cookie;
    public String message;

    public ApiResponse(boolean z, JSONObject json, int i, int i2) {
        ApiParamMap cookie = VkAuthClient.lock;
        Intrinsics.checkNotNullParameter(cookie, "cookie");
        // The bits of i2 act as a defaults mask: when bit 4 is set the passed code is ignored, so
        // (true, json, 500, 4) gives code 0, while i2 = 0 keeps 500.
        i = (i2 & 4) != 0 ? 0 : i;
        this.error = z;
        this.json = json;
        this.code = i;
        this.cookie = cookie;
        this.message = "";
    }

    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ApiResponse)) {
            return false;
        }
        boolean zX = ((ApiResponse) other).error;
        if (this.error != zX) {
            return false;
        }
        JSONObject other2 = ((ApiResponse) other).json;
        if (!Intrinsics.areEqual(this.json, other2)) {
            return false;
        }
        if (this.code != ((ApiResponse) other).code) {
            return false;
        }
        final ApiParamMap other3 = ((ApiResponse) other).cookie;
        return Intrinsics.areEqual(this.cookie, other3);
    }

    public final int hashCode() {
        int i = (this.error ? 1231 : 1237) * 31;
        // Folds error, json, code and cookie in that order with multiplier 31; json must be
        // non-null here because its hashCode is called directly.
        return this.cookie.hashCode() + ((this.json.hashCode() + i) * 31 + this.code) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ApiRes(error=");
        sb.append(this.error);
        sb.append(", json=");
        sb.append(this.json);
        sb.append(", code=");
        sb.append(this.code);
        sb.append(", cookie=");
        sb.append(this.cookie);
        sb.append(")");
        return sb.toString();
    }
}
