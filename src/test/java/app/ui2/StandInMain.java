package app.ui2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import app.base.SlidePanel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sylario.lkmp.Main;
import sylario.lkmp.service.LKMPAudioService;

/** The API stand-in (stubs/server.py) and Main started through Robolectric as its host starts it. */
final class StandInMain {
    private static Process server;

    private StandInMain() {
    }

    /** VkAuthClient reads the address once per test JVM, so a stand-in started after another takes its port. */
    static void startStandIn() throws Exception {
        String previous = System.getProperty("vkmp.stub");
        String port = previous == null ? "0" : previous.substring(previous.lastIndexOf(':') + 1);
        long deadline = System.currentTimeMillis() + 10_000;
        String line;
        do {
            server = new ProcessBuilder("python3", "stubs/server.py", "--port", port).redirectErrorStream(true).start();
            line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            // The earlier stand-in may still hold the port for a moment after it was stopped.
        } while ((line == null || !line.contains("http://")) && System.currentTimeMillis() < deadline);
        System.setProperty("vkmp.stub", line.substring(line.indexOf("http://")));
    }

    static void stopStandIn() throws InterruptedException {
        server.destroy();
        server.waitFor();
    }

    /** Main with the engine of the default setting bound, as MainStartTest starts it. */
    static Main startMain() {
        Service engine = Robolectric.buildService(LKMPAudioService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), LKMPAudioService.class), engine.onBind(new Intent()));
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds (work of other threads posts back to it), for at most 10 s. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    /** The labels of the items the option window lists. */
    static ArrayList<String> menu(SlidePanel panel) {
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < panel.listContainer.getChildCount(); i++) labels.add(label(panel.listContainer.getChildAt(i)).toString());
        return labels;
    }

    /** Taps the option window's item with this label. */
    static void choose(SlidePanel panel, String label) {
        for (int i = 0; i < panel.listContainer.getChildCount(); i++) {
            View item = panel.listContainer.getChildAt(i);
            if (label.contentEquals(label(item))) item.performClick();
        }
        idle();
    }

    private static CharSequence label(View item) {
        return ((TextView) item.findViewById(2131034203)).getText();
    }
}
