/*
 * Lifecycle Observer that marks each delivered ResultHolder as used on first sight and does
 * nothing further with its event. Equality and hashing defer to the shared ConsumeOnceFunction
 * instance, so any Observer that is also a FunctionAdapter whose delegate equals that instance
 * compares equal to this one.
 */
package app.ui2;

import androidx.lifecycle.Observer;
import app.nav.ActivityResultEvent;
import app.nav.ResultHolder;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;

public final class LifecycleFunctionWrapper implements Observer, FunctionAdapter {

    @Override
    public final void onChanged(Object obj) {
        ResultHolder holder = (ResultHolder) obj;
        // The event is marked as consumed but not handled further
        ActivityResultEvent event = null;
        // Holders already marked used are skipped.
        if (!holder.isUsed) {
            holder.isUsed = true;
            event = (ActivityResultEvent) holder.obj;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        Object other;
        if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
            other = ((FunctionAdapter) obj).getFunctionDelegate();
        } else {
            return false;
        }
        return ConsumeOnceFunction.instance.equals(other);
    }

    @Override
    public final int hashCode() {
        return ConsumeOnceFunction.instance.hashCode();
    }

    @Override
    public final Function1 getFunctionDelegate() {
        return ConsumeOnceFunction.instance;
    }
}
