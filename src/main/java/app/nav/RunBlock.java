package app.nav;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value holder for a done flag and a list. Equality, hash and text form all cover both fields.
 */
public final class RunBlock {

    public boolean done;
    public final ArrayList list;

    public RunBlock(boolean filterCond, ArrayList filterList) {
        this.done = filterCond;
        this.list = filterList;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RunBlock)) {
            return false;
        }
        RunBlock block = (RunBlock) o;

        if (this.done != block.done) {
            return false;
        }
        // Intrinsics.areEqual is null-tolerant here, but hashCode calls list.hashCode directly, so
        // the list must be non-null before hashing.
        if (!Intrinsics.areEqual(this.list, block.list)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        boolean field1 = this.done;
        // 1231 and 1237 are the standard Boolean hash values. Example: done true with an empty
        // list gives 1231*31 + 1 = 38162.
        int hashCode = field1 ? 1231 : 1237;
        hashCode *= 31;

        ArrayList field2 = this.list;
        int hashCode2 = field2.hashCode();
        return hashCode + hashCode2;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("RunBlock(done=");
        sb.append(this.done);
        sb.append(", list=");
        sb.append(this.list);
        sb.append(')');
        return sb.toString();
    }
}
