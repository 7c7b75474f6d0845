package app.nav;

import app.functional.Function;
import network.connection.PathData;

public final class AnimationState {

    public final Function source;
    public int position;
    public final int type;

    /**
     * Type is always 3 for a state built from path data; position starts at 0.
     */
    public AnimationState(PathData ref) {
        this.type = 3;
        this.source = ref;
    }
}
