/*
 * Immutable record of a styled title and text together with a version code, a version name, a
 * market flag and a URL, compared, hashed and printed by all six fields.
 */
package app.audio.model;

import android.text.Spanned;

import app.event.HashUtils;
import kotlin.jvm.internal.Intrinsics;

public final class InfoBox {
    public final boolean market;
    public final String url;
    public final String versionName;
    public final String versionCode;
    public final Spanned title;
    public final Spanned text;

    /**
     * Stores its arguments without the null checks the other models make, so hashCode can later
     * fail on a null title, text or url.
     */
    public InfoBox(Spanned title, Spanned text, String vcode, String vname, boolean market, String url) {
        this.title = title;
        this.text = text;
        this.versionCode = vcode;
        this.versionName = vname;
        this.market = market;
        this.url = url;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof InfoBox)) {
            return false;
        }
        InfoBox updateInfo = (InfoBox) object;
        Spanned otherSpanned = updateInfo.title;
        if (!Intrinsics.areEqual(this.title, otherSpanned)) {
            return false;
        }
        otherSpanned = updateInfo.text;
        if (!Intrinsics.areEqual(this.text, otherSpanned)) {
            return false;
        }
        String otherValue = updateInfo.versionCode;
        if (!Intrinsics.areEqual(this.versionCode, otherValue)) {
            return false;
        }
        otherValue = updateInfo.versionName;
        if (!Intrinsics.areEqual(this.versionName, otherValue)) {
            return false;
        }
        if (this.market != updateInfo.market) {
            return false;
        }
        otherValue = updateInfo.url;
        if (!Intrinsics.areEqual(this.url, otherValue)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // title, text and url must be non-null here, while versionCode and versionName go through
        // HashUtils.combineHash.
        int hashCode = title.hashCode() * 31;
        int text = (this.text.hashCode() + hashCode) * 31;
        int vcode = HashUtils.combineHash(this.versionCode, text, 31);
        // The market flag adds 1231 for true and 1237 for false, the same constants
        // Boolean.hashCode uses, before the sum is multiplied by 31.
        int vname = (HashUtils.combineHash(this.versionName, vcode, 31) + (this.market ? 1231 : 1237)) * 31;
        return this.url.hashCode() + vname;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("UpdateField(title=");
        sb.append((Object) title);
        sb.append(", text=");
        sb.append((Object) text);
        sb.append(", vcode=");
        sb.append(versionCode);
        sb.append(", vname=");
        sb.append(versionName);
        sb.append(", market=");
        sb.append(market);
        sb.append(", url=");
        return HashUtils.finishToString(sb, url, ')');
    }
}
