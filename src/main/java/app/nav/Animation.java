/*
 * Holds one animation of a single attribute on a VectorPath: its id, timing, start and end values,
 * easing and a list of follow-on animations. The constructor takes a snapshot of the target's
 * exact geometry bounds (size, center and top-left), converts the duration into frames and fills
 * in a default start value. The public mutable fields (started, frameIndex, finished, the times,
 * matrix) carry playback state, and nothing in this class changes them after construction.
 */
package app.nav;

import animation.ApiParamMap;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class Animation {

    public final Matrix matrix;
    public final String animationId;
    public final float durationFrames;
    public final ArrayList keyframes;
    public float from;
    public final float to;
    public final VectorPath target;
    public String currentValue;
    public boolean started;
    public int frameIndex;
    public boolean finished;
    public long lastFrameTime;
    public long startTime;
    public final AnimatedAttribute attribute;
    public final ApiParamMap easing;
    /**
     * Keeps the start time given at construction, while startTime itself stays writable.
     */
    public final long initialStartTime;
    public final float width;
    public float centerX;
    public final float height;
    public final float centerY;
    public float left;
    public float top;

    public Animation(String animationId, VectorPath target, long startTime, ArrayList keyframes, long duration,
            AnimatedAttribute attribute, float from, float to, ApiParamMap easing) {
        Intrinsics.checkNotNullParameter(animationId, "animationId");
        Intrinsics.checkNotNullParameter(attribute, "attributeName");
        this.animationId = animationId;
        this.target = target;
        this.startTime = startTime;
        this.keyframes = keyframes;
        this.attribute = attribute;
        this.from = from;
        this.to = to;
        this.easing = easing;
        this.currentValue = "";
        // Example: a duration of 500 gives about 30.0 frames.
        this.durationFrames = duration / 16.666666f;
        this.matrix = new Matrix();
        this.initialStartTime = this.startTime;
        RectF bounds = new RectF();
        // The true flag asks for exact bounds. target and its geometry must be non-null, or
        // construction fails here.
        target.geometry.computeBounds(bounds, true);
        this.width = bounds.width();
        bounds.height();
        this.height = bounds.height();
        this.centerX = bounds.centerX();
        bounds.centerY();
        this.centerY = bounds.centerY();
        this.left = bounds.left;
        this.top = bounds.top;
        // -9999 marks a missing start value: dx and dy start at 0, scale at 1.
        if (this.from == -9999.0f) {
            // Ordinal 2 is dx, 3 is dy and 6 is scale; x, y, width, height and opacity keep -9999
            // as their start value.
            int ordinal = attribute.ordinal();
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal == 6) {
                        this.from = 1.0f;
                    }
                } else {
                    this.from = 0.0f;
                }
            } else {
                this.from = 0.0f;
            }
        }
    }

    /** The id that "begin" references name. */
    public final String getId() {
        return animationId;
    }

    /** The animations that begin when this one ends. */
    @SuppressWarnings("unchecked")
    public final ArrayList<Animation> getFollowers() {
        return keyframes;
    }
}
