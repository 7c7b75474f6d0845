/*
 * Sets up process-wide state when the app starts. onCreate stores the object in the static
 * instance and app fields, builds the single PrefsStore that the three getters return, and records
 * in stats how long this took. It also offers an in-place box blur for bitmaps.
 */
package sylario.lkmp;

import android.app.Application;
import android.graphics.Bitmap;

import app.layout.PrefsStore;
import app.stats.TimeStats;

/**
 * The application: one PrefsStore ("vkmp_lite" plus the default prefs) for the whole app, the
 * startup timings and the action of the exit broadcast.
 */
public class VKMPLite extends Application {
    /** Sent by the player notification's close action; Main finishes on it. */
    public static final String exitAppAction = "sylario.lkmp.EXIT_APP";
    public static final String broadcastAction = exitAppAction;
    public static final TimeStats stats = new TimeStats();
    /**
     * Both fields hold the same object and stay null until onCreate runs.
     */
    public static VKMPLite instance;
    public static VKMPLite app;

    private PrefsStore storageUtil;

    @Override
    public void onCreate() {
        // startAppTime holds the start timestamp until the last line of onCreate replaces it with
        // the elapsed milliseconds.
        stats.startAppTime = System.currentTimeMillis();
        super.onCreate();
        instance = this;
        app = this;
        storageUtil = new PrefsStore(19, this);
        stats.startAppTime = System.currentTimeMillis() - stats.startAppTime;
    }

    public PrefsStore getStorageUtil() {
        return storageUtil;
    }

    public PrefsStore getStorage() {
        return storageUtil;
    }

    public PrefsStore getPrefsStore() {
        return storageUtil;
    }

    /**
     * Blurs the top-left w x h pixels of bmp in place: three box passes of the given radius per
     * direction, which come close to a gaussian. With keepAlpha the alpha channel stays as it was.
     */
    public void blurBitmap(Bitmap bmp, int w, int h, int radius, boolean keepAlpha) {
        if (radius < 1 || w < 1 || h < 1) {
            return;
        }
        // The w x h area must lie inside bmp, or getPixels throws.
        int[] px = new int[w * h];
        int[] tmp = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        int[] alpha = keepAlpha ? px.clone() : null;
        for (int pass = 0; pass < 3; pass++) {
            // A horizontal pass goes from px to tmp with rows as lines, then a vertical pass goes
            // from tmp back to px with columns as lines, so each round ends with the result in px.
            boxBlur(px, tmp, w, h, radius, 1, w);
            boxBlur(tmp, px, h, w, radius, w, 1);
        }
        if (alpha != null) {
            for (int i = 0; i < px.length; i++) {
                px[i] = (alpha[i] & 0xff000000) | (px[i] & 0x00ffffff);
            }
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h);
    }

    /** One running-sum pass along lines of length len (step between pixels), lines apart by lineStep. */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            // Edge pixels repeat for positions outside the line: with r = 1 the first window is
            // in[0] twice plus in[1], divided by 3.
            for (int i = -r; i <= r; i++) {
                int c = in[base + Math.min(Math.max(i, 0), len - 1) * step];
                a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div);
                // Slides the window one step: the pixel entering at i + r + 1 is added and the one
                // leaving at i - r is removed, both clamped to the line. in and out must be
                // different arrays.
                int add = in[base + Math.min(i + r + 1, len - 1) * step];
                int sub = in[base + Math.max(i - r, 0) * step];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }
}
