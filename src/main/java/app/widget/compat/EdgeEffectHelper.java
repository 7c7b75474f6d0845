/*
 * Static wrappers that let callers use EdgeEffect's attribute constructor and its pull-distance
 * methods at any platform level.
 */
package app.widget.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

// Each helper falls back to the older EdgeEffect behaviour when the newer platform call is unavailable.
public abstract class EdgeEffectHelper {

    @SuppressLint("NewApi")
    public static EdgeEffect create(Context context, AttributeSet attrs) {
        EdgeEffect edgeEffect;
        try {
            edgeEffect = new EdgeEffect(context, attrs);
        } catch (Throwable throwable) {
            // Any Throwable from the two-argument constructor, including a missing method, falls
            // back to the context-only constructor, and attrs are dropped.
            edgeEffect = new EdgeEffect(context);
        }
        return edgeEffect;
    }

    @SuppressLint("NewApi")
    public static float getDistance(EdgeEffect edgeEffect) {
        try {
            return edgeEffect.getDistance();
        } catch (Throwable e) {
            // 0 is reported as "no stretch" when getDistance cannot be called.
            return 0f;
        }
    }

    @SuppressLint("NewApi")
    public static float onPullDistance(EdgeEffect edgeEffect, float deltaPull, float displacement) {
        try {
            float consumed = edgeEffect.onPullDistance(deltaPull, displacement);
            return consumed;
        } catch (Throwable e) {
            // The fallback still applies the pull through onPull but reports 0 consumed, so the
            // caller keeps the whole delta.
            edgeEffect.onPull(deltaPull, displacement);
            return 0;
        }
    }
}
