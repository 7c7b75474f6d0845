package app.ui2;

import app.nav.ActivityResultEvent;
import app.nav.ResultHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Single shared function that marks a ResultHolder as consumed, so each result is taken at most
 * once.
 */
public final class ConsumeOnceFunction extends Lambda implements Function1 {

    public static final ConsumeOnceFunction instance = new ConsumeOnceFunction(1);

    public ConsumeOnceFunction(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object obj) {
        ResultHolder holder = (ResultHolder) obj;
        // The event is marked as consumed but not handled further
        ActivityResultEvent event = null;
        // Only the first call flips isUsed. Later calls see it set and leave the holder alone.
        if (!holder.isUsed) {
            holder.isUsed = true;
            event = (ActivityResultEvent) holder.obj;
        }
        return Unit.INSTANCE;
    }
}
