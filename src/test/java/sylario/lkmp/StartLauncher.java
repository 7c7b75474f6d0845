/*
 * Reproduces a device start and saves the resulting window as a PNG image. The launcher Activity
 * is resolved from the manifest's launch intent, the default engine's binder is registered, and
 * the Activity is set up. The main looper then runs for start.seconds (3 by default) of looper
 * time. If start.login is given as LOGIN:PASSWORD, both parts are submitted on the login page and
 * the test waits for it to close. The decor view is then drawn into a bitmap at the configured
 * 360×720 dp xhdpi screen and written to start.png or the given path.
 */
package sylario.lkmp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of the start, as a device does it: Robolectric creates the application class and the
 * launcher Activity named by the manifest, lets the main looper run, and the window is saved as a PNG
 * (-Dstart.png), after a user's sign-in when -Dstart.login is given. Run by the README's start command;
 * it adds no behaviour of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartLauncher {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry; if there is none it is null and the
        // next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass makes the test fail if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // As the host does for a bound service: the engine of the default setting is created and its
        // binder handed to the connection.
        android.app.Service engine = Robolectric.buildService(sylario.lkmp.service.LKMPAudioService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(context, engine.getClass()), engine.onBind(new Intent()));
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // This is looper time, not wall time, so even the default 3 seconds passes quickly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("start.seconds", 3)));
        // -Dstart.login=LOGIN:PASSWORD: a user signs in on the login page first.
        String login = System.getProperty("start.login", "");
        if (!login.isEmpty()) {
            // The value is split at its first colon, so the password may contain colons. A value
            // without a colon makes substring throw. The cast requires the launcher to be Main
            // whenever a login is given.
            AppHarness.submit((Main) activity, login.substring(0, login.indexOf(':')));
            AppHarness.submit((Main) activity, login.substring(login.indexOf(':') + 1));
            AppHarness.waitUntil("the login page closes", () -> AppHarness.loginBlock((Main) activity) == null);
            AppHarness.waitFor(3000, () -> false);
        }
        View window = activity.getWindow().getDecorView();
        // At xhdpi (2×) the 360×720 dp screen is a 720×1440 px bitmap.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("start.png", "start.png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
