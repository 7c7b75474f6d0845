/*
 * Pairs a PathData source, stored as a Function1, with a position that starts at 0 and a fixed
 * type of 3.
 */
package app.nav;

import kotlin.jvm.functions.Function1;
import network.connection.PathData;

public final class AnimationState {

    public final Function1 source;
    public int position;
    public final int type;

    public AnimationState(PathData ref) {
        this.type = 3;
        this.source = ref;
    }
}
