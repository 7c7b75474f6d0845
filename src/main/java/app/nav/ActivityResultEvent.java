/*
 * Immutable record of one activity result: the request code, the result code and an Intent that
 * may be null. It compares by value on all three fields, hashes them in the same order, and prints
 * them in a readable form.
 */
package app.nav;

import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityResultEvent {

    public final int requestCode;
    public final int resultCode;
    public final Intent intent;

    public ActivityResultEvent(int requestCode, int resultCode, Intent intent) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActivityResultEvent)) {
            return false;
        }
        ActivityResultEvent other = (ActivityResultEvent) o;

        if (this.requestCode != other.requestCode) {
            return false;
        }
        if (this.resultCode != other.resultCode) {
            return false;
        }
        // Intrinsics.areEqual is a null-tolerant equals, so two events that both carry no Intent
        // still match.
        if (!Intrinsics.areEqual(this.intent, other.intent)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: requestCode 1, resultCode -1 and a null intent give (1*31 + -1)*31 + 0 = 930.
        int hashCode = this.requestCode;
        hashCode = hashCode * 31 + this.resultCode;
        hashCode *= 31;

        Intent intent = this.intent;
        // A null intent adds 0, which matches how equals treats two null intents as equal.
        int hashCode2 = intent == null ? 0 : intent.hashCode();
        hashCode += hashCode2;
        return hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ActivityResultEvent(requestCode=");
        sb.append(this.requestCode);
        sb.append(", resultCode=");
        sb.append(this.resultCode);
        sb.append(", intent=");
        sb.append(this.intent);
        sb.append(')');
        return sb.toString();
    }
}
