/*
 * Bundles many listener and supplier interfaces into one class whose behaviour is picked by the
 * integer kind fixed at construction, with each callback method switching on kind. ServiceHost
 * creates instances that carry a ServiceState for DRM events, and ArtistSelectCallback creates
 * kind 14 for an ActionCard. Most branches do little: print a response's JSON, release or execute
 * a task object, build one default extractor, or produce a random token string.
 */
package app.player.bridge;

import androidx.media3.common.Format;
import app.api.ResponseListener;
import app.api.ApiResponse;
import app.analytics.CallbackListener;
import app.base.Action;
import app.core.ListenerInvocation;
import app.functional.Supplier;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import kotlin.jvm.internal.Intrinsics;
import app.media.extractor.DefaultExtractor;
import app.media.extractor.Extractor;
import app.player.ItemReleaseListener;
import app.player.TaskHandle;
import app.playlist.PlaybackListener;
import app.tasks.ReleasableItem;
import app.ui2.CardCallback;

import android.util.Base64;

import org.json.JSONObject;

import sylario.lkmp.Main;
import sylario.lkmp.service.ExoAudioService;

public final class ApiCallback
implements ListenerInvocation,
Supplier,
ItemReleaseListener,
CardCallback,
Action,
CallbackListener,
ResponseListener,
PlaybackListener {
    /**
     * Selects the branch taken in notifyListener, onResult, onEnd, applyTo and onResponse; it is
     * final, so it never changes after construction.
     */
    public final int kind;

    public ApiCallback(int n) {
        this.kind = n;
    }

    /**
     * Yields kind 1; ServiceHost's onDrmSessionAcquired builds its listener call through this
     * constructor.
     */
    public ApiCallback(ServiceState serviceState, int n) {
        this.kind = 1;
    }

    public ApiCallback(ServiceState serviceState, int n, byte by) {
        this.kind = n;
    }

    public ApiCallback(ServiceState serviceState, Format videoFormat, DecoderReuseEvaluation timeoutPolicy) {
        this.kind = 8;
    }

    public ApiCallback(ServiceState serviceState, Object object, int n) {
        this.kind = n;
    }

    public ApiCallback(ServiceState serviceState, boolean bl, int n) {
        this.kind = n;
    }

    private final void releaseResources() {
    }

    private final void updateState(boolean bl) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onOrderChanged() {
        onStart();
    }

    @Override
    public void notifyListener(Object object) {
        // Every kind, including 0 and unlisted ones, only calls getClass on the listener, which
        // throws NullPointerException when it is null; a listener of another type fails the
        // AnalyticsListener cast first.
        int n = this.kind;
        object = (AnalyticsListener)object;
        switch (n) {
            default: {
                object.getClass();
                return;
            }
            case 8: {
                object.getClass();
                return;
            }
            case 7: {
                object.getClass();
                return;
            }
            case 6: {
                object.getClass();
                return;
            }
            case 5: {
                object.getClass();
                return;
            }
            case 4: {
                object.getClass();
                return;
            }
            case 3: {
                object.getClass();
                return;
            }
            case 2: {
                object.getClass();
                return;
            }
            case 1: {
                object.getClass();
                return;
            }
            case 0: 
        }
        object.getClass();
    }

    @Override
    public void onResult(boolean bl) {
        // Only kind 14, the one ArtistSelectCallback hands to ActionCard, reaches the read of
        // Main.DEFAULT_FLAG; every other kind returns at once.
        switch (this.kind) {
            default: {
                return;
            }
            case 14: 
        }
        int n = Main.DEFAULT_FLAG;
    }

    @Override
    public void onEnd() {
        // Same shape as onResult, but only kind 15 goes past the switch.
        switch (this.kind) {
            default: {
                return;
            }
            case 15: 
        }
        int n = Main.DEFAULT_FLAG;
    }

    public void applyTo(Object object) {
        // The argument's type must match kind: kind 11 expects a TaskHandle and executes it, while
        // any other kind expects a ReleasableItem and releases its target; a mismatch throws
        // ClassCastException.
        switch (this.kind) {
            default: {
                ((ReleasableItem)object).target.release();
                return;
            }
            case 11: 
        }
        ((TaskHandle)object).execute();
    }

    public Extractor[] createDefaultExtractors() {
        int n = ExoAudioService.DEFAULT_VALUE;
        // Each call builds a new one-element array holding a fresh DefaultExtractor, so separate
        // calls never hand out the same extractor object.
        return new DefaultExtractor[]{new DefaultExtractor()};
    }

    public Extractor[] createExtractors() {
        return this.createDefaultExtractors();
    }

    public boolean isSupportedCodec(int n, int n2, int n3, int n4, int n5) {
        // Accepts two fixed four-value sequences in n2 to n5, where the last value may differ when
        // n is 2. Example: n = 2 with n2, n3, n4 = 67, 79, 77 and any n5 makes the first group
        // false, so the method returns true; with n = 1 the same call also needs n5 = 77.
        if ((n2 != 67 || n3 != 79 || n4 != 77 || n5 != 77 && n != 2) && (n2 != 77 || n3 != 76 || n4 != 76 || n5 != 84 && n != 2)) {
            return false;
        }
        return true;
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onJsonResult(boolean bl, JSONObject jSONObject) {
        Intrinsics.checkNotNullParameter(jSONObject, "o");
    }

    @Override
    public Object get() {
        // Twelve random bytes from AuthResult.random are Base64-encoded with flags 10, that is
        // URL_SAFE (8) plus NO_WRAP (2), giving a 16-character string with no padding or line
        // break.
        byte[] byArray = new byte[12];
        AuthResult.random.nextBytes(byArray);
        return Base64.encodeToString(byArray, 10);
    }

    @Override
    public void onResponse(ApiResponse apiResponse) {
        // Every kind prints the response JSON to standard output in the same way.
        switch (this.kind) {
            default: {
                String text = apiResponse.json.toString();
                System.out.println((Object)text);
                return;
            }
            case 25: {
                String text = apiResponse.json.toString();
                System.out.println((Object)text);
                return;
            }
            case 24: {
                String text = apiResponse.json.toString();
                System.out.println((Object)text);
                return;
            }
            case 23: {
                String text = apiResponse.json.toString();
                System.out.println((Object)text);
                return;
            }
            case 21: 
        }
        String text = apiResponse.json.toString();
        System.out.println((Object)text);
    }
}
