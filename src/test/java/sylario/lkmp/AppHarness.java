package sylario.lkmp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import sylario.lkmp.service.LKMPAudioService;
import sylario.lkmp.skinner.c.designGroup;

/**
 * Test helper: the stand-in servers (one per Robolectric sandbox, since the app reads the setting once), the
 * decoder stand-in in each sandbox, the host's part of the start (the bound engine and the launcher Activity), waiting on the app's own
 * threads, and acting on views as a user does.
 */
public final class AppHarness {
    public static final String LOGIN = "+79990000001", PASSWORD = "secret1";
    /**
     * Null until the server has printed its address. Because it is static, each sandbox's class
     * loader starts its own server.
     */
    private static String standIn;
    private static boolean decoder;

    private AppHarness() {}

    /**
     * Loads the decoder stand-in (target/lib/liblkmp.so, built by the build) into this sandbox, as LKMPAudioService's
     * loadLibrary does in the first. A library file loads into one class loader only, so another sandbox loads a copy.
     */
    public static synchronized void loadDecoder() throws Exception {
        // This makes the method idempotent within one class loader, so only the first caller pays
        // for the load.
        if (decoder) return;
        File lib = new File("target/lib/liblkmp.so");
        try {
            System.load(lib.getAbsolutePath());
        } catch (UnsatisfiedLinkError e) {
            // createTempFile gives a unique name next to the original, and deleteOnExit removes it
            // when the JVM ends.
            File copy = File.createTempFile("liblkmp", ".so", lib.getParentFile());
            copy.deleteOnExit();
            Files.copy(lib.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.load(copy.getAbsolutePath());
        }
        decoder = true;
    }

    /** Starts stubs/server.py on a free port once, points the app's setting at it and loads the decoder stand-in. */
    public static synchronized String standIn() throws Exception {
        loadDecoder();
        if (standIn == null) {
            File log = new File("target/stand-in.log");
            // Port 0 lets the server pick a free port. "-u" keeps Python's output unbuffered so
            // the address line reaches the log while polling.
            Process server = new ProcessBuilder("python3", "-u", "stubs/server.py", "--port", "0")
                    .redirectErrorStream(true).redirectOutput(log).start();
            // The shutdown hook stops the server process when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            for (int i = 0; i < 100 && standIn == null; i++) {
                Thread.sleep(100);
                List<String> lines = Files.readAllLines(log.toPath());
                if (!lines.isEmpty()) standIn = lines.get(0).substring(lines.get(0).indexOf("https://"));
            }
            System.setProperty("vkmp.stub", standIn);
        }
        return standIn;
    }

    /**
     * Every engine created through engine(), kept so the next test can destroy them.
     */
    private static final List<ServiceController<? extends Service>> engines = new ArrayList<>();
    /**
     * The application the listed engines were created under, used to detect that a new test has
     * begun.
     */
    private static Application enginesApp;

    /**
     * Destroys the engines that earlier tests of this sandbox bound and left playing, as the end of their process
     * would: Robolectric keeps posted notifications for the whole sandbox, so a late state of theirs would replace
     * this test's.
     */
    public static void endEarlierEngines() {
        // The same application means the same test, so its own engines stay alive. A different one
        // means a new test has started in this sandbox.
        if (enginesApp == RuntimeEnvironment.getApplication()) return;
        for (ServiceController<? extends Service> engine : engines) {
            try {
                engine.destroy();
            } catch (RuntimeException e) {
                // its receivers went with its test's application
            }
        }
        engines.clear();
        enginesApp = RuntimeEnvironment.getApplication();
    }

    private static Service engine(Class<? extends Service> engineClass) {
        // This runs before create(), so earlier tests' engines are gone before the new one exists.
        endEarlierEngines();
        // create() runs only onCreate; the service is not started with a command.
        ServiceController<? extends Service> engine = Robolectric.buildService(engineClass).create();
        engines.add(engine);
        return engine.get();
    }

    /** As the host does for a bound service: the engine is created and its binder handed over. */
    public static Service bindEngine(Class<? extends Service> engineClass) {
        Service engine = engine(engineClass);
        // After this, a bindService on this component delivers the engine's binder to the caller's
        // connection.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), engineClass), engine.onBind(new Intent()));
        return engine;
    }

    /** The stand-in, the default engine and Main, with the main looper run until the start settles. */
    public static ActivityController<Main> startMain() throws Exception {
        standIn();
        // A spring that an earlier test left running keeps the frame callback of a looper that is gone.
        ((ThreadLocal<?>) ReflectionHelpers.getStaticField(
                Class.forName("androidx.dynamicanimation.animation.AnimationHandler"), "sAnimatorHandler")).remove();
        bindEngine(LKMPAudioService.class);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        // The condition is never true, so this just runs the looper for the full 1000 ms.
        waitFor(1000, () -> false);
        return controller;
    }

    /** Starts Main and signs in through the login screen with the stand-in's first account. */
    public static Main startSignedIn() throws Exception {
        Main main = startMain().get();
        // The login page uses the same input twice: first the phone number, then the password.
        submit(main, LOGIN);
        submit(main, PASSWORD);
        // The app removes the login block from the window after sign-in, so the lookup below
        // returns null.
        waitUntil("the login page closes", () -> loginBlock(main) == null);
        waitFor(1500, () -> false);
        return main;
    }

    public static ViewGroup loginBlock(Main main) {
        // Returns null whenever the login block is not in the window.
        return main.getWindow().getDecorView().findViewById(R.id.login_content_block);
    }

    /** Types into the login screen's current input and presses its button. */
    public static void submit(Main main, String text) {
        ViewGroup block = loginBlock(main);
        // Takes the first EditText and first designGroup in depth-first order, which is the
        // current input and its button.
        find(block, EditText.class).setText(text);
        find(block, designGroup.class).performClick();
        waitFor(1500, () -> false);
    }

    /** Runs the main looper (and lets the app's threads reach the stand-in) until the condition holds or the time is up. */
    public static boolean waitFor(long millis, BooleanSupplier condition) {
        // The end time is wall-clock, while each round also advances the looper's own clock by 50
        // ms. The 10 ms sleep lets background threads make progress between rounds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with false without checking the condition again.
                return false;
            }
        }
        // One last check after the time runs out, so a condition met during the final sleep still
        // counts.
        return condition.getAsBoolean();
    }

    public static void waitUntil(String what, BooleanSupplier condition) {
        // Waits at most 10 seconds; the failure message names what was awaited.
        assertTrue(what, waitFor(10000, condition));
    }

    /** The first view of the class under root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root itself counts as a match. Returns null when no view of the type exists under
        // it.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown text view with this text under root, or null. */
    public static TextView withText(View root, String text) {
        // contentEquals compares the TextView's CharSequence text by content. isShown requires the
        // view and all its ancestors to be visible.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view holding the shown text, as a tap on it does. */
    public static void tap(View root, String text) {
        View view = withText(root, text);
        assertTrue("no shown view with text " + text, view != null);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        waitFor(800, () -> false);
    }

    /** The shown text view with this text in any window of the activity, popups included, or null. */
    public static TextView inWindows(android.app.Activity activity, String text) {
        // The window manager's shadow lists every root view added to it, including popup roots
        // that the decor view does not contain.
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager());
        for (View root : windows.getViews()) {
            TextView found = withText(root, text);
            if (found != null) return found;
        }
        return null;
    }

    /** The page on top of the slide-in pages (the main screen's pages window). */
    public static View topPage(View root) {
        ViewGroup pages = root.findViewWithTag("MultiSlideWindow");
        // The last child is drawn on top. For example, with three pages open it returns child 2.
        return pages.getChildAt(pages.getChildCount() - 1);
    }

    /** The content of the last popup the app showed (its dialogs are popups). */
    public static View popup() {
        // The app's dialogs are popup windows, so the newest popup's content view is the open
        // dialog.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the skin's button of this binder name (the first the skin inflated: the small player's Play and Next, which share the big player's actions). */
    public static void click(Main main, String binder) {
        // Waits 300 ms after the click so the work the click posts to the looper runs.
        main.AC.findView(binder).performClick();
        waitFor(300, () -> false);
    }

    /** Taps "Play" on a row of the main list and waits until the engine plays that track. */
    public static void playFromMainList(Main main, int row, String title) {
        waitUntil("the main list shows", () -> main.recyclerSecondary.getChildCount() > row);
        tap(main.recyclerSecondary.getChildAt(row), "Play");
        // Both checks are needed: the engine must be playing, and its session's current track must
        // be the one tapped.
        waitUntil(title + " plays", () -> main.mediaService.isPlaying()
                && title.equals(main.mediaService.getPlaySession().currentAudio.title));
    }

    /**
     * The gesture's down time. ACTION_DOWN sets it, and the later MOVE and UP events reuse it so
     * they form one gesture.
     */
    private static long downTime;

    /** One touch event of a gesture on the view, at (x, y) in its own coordinates, with the gesture's down time; a frame passes after it. */
    public static void touch(View view, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        // Each event carries the current uptime as its event time and no meta state.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // About one 60 Hz frame, so the view can act on each event before the next one arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Drags a list row by its handle (the view with this text) down by the given number of rows, in small steps as a finger does. */
    public static void dragDown(ViewGroup list, View row, String handleText, float rows) {
        float[] at = middleIn(list, withText(row, handleText));
        // The drag covers the row height times rows. For example, a 100 px row and rows 1.5 give
        // 150 px in 20 moves of 7.5 px each.
        swipe(list, at[0], at[1], at[0], at[1] + row.getHeight() * rows, 20);
    }

    /** The middle of the view in root's own coordinates, where a finger on the view touches root. */
    private static float[] middleIn(View root, View view) {
        int[] rootAt = new int[2], viewAt = new int[2];
        root.getLocationInWindow(rootAt);
        view.getLocationInWindow(viewAt);
        // For example, root at (0,200) and a view at (40,260) sized 80×40 give (80, 80).
        return new float[] {viewAt[0] - rootAt[0] + view.getWidth() / 2f, viewAt[1] - rootAt[1] + view.getHeight() / 2f};
    }

    /** A finger's down and up on the middle of the view, sent to root as the window sends them. */
    public static void tapWithFinger(View root, View view) {
        float[] at = middleIn(root, view);
        touch(root, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(root, MotionEvent.ACTION_UP, at[0], at[1]);
    }

    /** A finger's gesture on the view from one point to another (its own coordinates), in the given number of moves. */
    public static void swipe(View view, float fromX, float fromY, float toX, float toY, int steps) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int step = 1; step <= steps; step++)
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / steps, fromY + (toY - fromY) * step / steps);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** As bindEngine, for the intent of the engine the audio_method setting picks, which startMain's default binding leaves in place. */
    public static Service bindChosenEngine(Class<? extends Service> engineClass) {
        Service engine = engine(engineClass);
        // Registering by intent leaves startMain's component-based binding in place, so only a
        // bind with this exact intent gets this engine.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(RuntimeEnvironment.getApplication(), engineClass),
                new ComponentName(RuntimeEnvironment.getApplication(), engineClass), engine.onBind(new Intent()));
        return engine;
    }

    /** Opens the side menu with the skin's Menu button and taps the menu item with this text. */
    public static void menu(Main main, String item) {
        // The Menu button is looked up in the root content. The item is looked up in the whole
        // decor view, since the opened menu can lie outside that content.
        tap(main.getRootContent(), "Menu");
        tap(main.getWindow().getDecorView(), item);
    }

    /** The view's top in the window as it is drawn, its parents' moves included. */
    public static int windowTop(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** Whether the view lies below the small player in the window, as both are drawn. */
    public static boolean belowSmallPlayer(Main main, View view) {
        // The view's top must be at or below the player's bottom edge. For example, a player at
        // top 0 and 120 px tall requires the view's top to be at least 120.
        return windowTop(view) >= windowTop(main.smallPlayerLayer) + main.smallPlayerLayer.getHeight();
    }

    /** Whether a view with this text is shown anywhere in Main's window (pages included). */
    public static boolean onScreen(Main main, String text) {
        return withText(main.getWindow().getDecorView(), text) != null;
    }
}
