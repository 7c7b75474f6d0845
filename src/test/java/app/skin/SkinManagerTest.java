/*
 * Starts Main with the LKMP engine bound, then checks the built-in skin Main loads. It checks
 * scheme colours and drawables, the classes inflated under their binder names and the small
 * player's background. It then flips the day/night menu item and checks the new colours on the
 * skin, the window and the small player. Finally it switches back to dark.
 */
package app.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sylario.lkmp.Main;
import sylario.lkmp.R;
import sylario.lkmp.service.LKMPAudioService;
import sylario.lkmp.skinner.SwipeViewVertical;
import sylario.lkmp.skinner.TLayout;
import sylario.lkmp.skinner.c.designGroup;
import sylario.lkmp.skinner.c.designText;

/** The packed built-in skin (skin/ packed at build time) as Main loads it, and its day/night switch. */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {
    @Test
    public void mainLoadsThePackedSkinAndTheDayNightSwitchRecolours() {
        // As the host does for the bound engine of the default setting.
        android.app.Service engine = Robolectric.buildService(LKMPAudioService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), LKMPAudioService.class), engine.onBind(new Intent()));
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Runs posted main-looper work so that skin loading and binding finish before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        SkinManager skin = main.getSkin();
        ActionBinder binder = main.getAC();

        // Colours and drawables of the default scheme "dark" (skin/xml/theme.xml).
        assertEquals(0xFF202020, skin.getColor("main_background"));
        SkinnedBitmapDrawable cover = (SkinnedBitmapDrawable) skin.getDrawable("small_album_cover");
        assertEquals(0xFF35353A, cover.color);
        // The cover's bitmap width is 48 scaled by the skin, not a raw pixel count.
        assertEquals(skin.scaleDimension(48, 1), cover.bitmap.getWidth());

        // main.xml and small_player.xml inflated into the named classes, registered by binder.
        assertTrue(binder.findView("tlayout") instanceof TLayout);
        assertTrue(binder.findView("trackPlaylist") instanceof RecyclerView);
        assertTrue(binder.findView("player.bigplayer.layer") instanceof SwipeViewVertical);
        assertTrue(binder.findView("player.label.title") instanceof designText);
        designGroup smallPlayer = (designGroup) binder.findView("smallPlayerLayer");
        // backgrounds[0] is the colour the group draws; it is checked again after each scheme
        // change.
        assertEquals(0xFF2A2A2E, smallPlayer.backgrounds[0]);
        // assertSame requires the image view to hold the same drawable instance the skin hands
        // out.
        assertSame(skin.getDrawable("main_small_album_cover"), ((ImageView) binder.findView("smallAlbumImage")).getDrawable());

        // The menu's day/night switch: night "dark" → day "light", on the skin and on screen.
        main.findViewById(R.id.option_menu_item_debug).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFF4F4F6, skin.getColor("main_background"));
        assertEquals(0xFFF4F4F6, ((ColorDrawable) main.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(0xFFFFFFFF, smallPlayer.backgrounds[0]);
        // A SkinManager built afterwards also reports the day colour, so the choice outlives the
        // loaded instance.
        assertEquals(0xFFF4F4F6, new SkinManager(main, false).getColor("main_background"));

        // Switching back restores the night colours on the same skin and view objects.
        main.selectScheme("dark");
        assertEquals(0xFF202020, skin.getColor("main_background"));
        assertEquals(0xFF2A2A2E, smallPlayer.backgrounds[0]);
    }
}
