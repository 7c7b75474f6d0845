/*
 * Maps a side-menu position to one of seventeen branches and runs it on Main. Most branches close
 * the swipe menu and open a page, panel, activity or link, while others toggle a preference, reset
 * state or switch the colour scheme. Strings used as titles, keys and event names are kept
 * XOR-encoded in DELTA and decoded on each call by decode, each slice with its own key. The
 * constructor remaps the id once, so invoke switches on the remapped value.
 */
package app.welritia.actions;

import app.layout.PrefsStore;

import animation.ActionRunnable;
import animation.AnimationCallback;

import app.api.VkAuthClient;
import app.audio.model.Playlist;
import app.base.SlideMenuItem;
import app.base.SlidePanel;
import app.player.bridge.ApiCallback;
import app.demo.DemoPanel;
import app.event.CookieJarAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.nav.UserInfo;
import app.settings.SettingsPage;
import app.skin.SkinManager;
import app.skin.ViewNode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.ui.RecyclerPageHolder;
import app.ui.WebPageHolder;
import app.ui2.ConfigurablePage;
import app.ui2.EqualizerPage;
import app.ui2.ActionCard;
import app.ui2.SlideListHolder;
import app.ui2.TrackPlaylistPage;
import app.util.JsonUtils;
import galnodex.GalnoDex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;

import sylario.lkmp.Main;
import sylario.lkmp.activity.UpdateActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs one menu command picked by actionId, and every branch returns Unit.INSTANCE.
 */
public final class MenuActionTask extends Lambda<Unit> implements Function0<Unit> {
   /**
    * Encoded text table read only by decode; call sites hard-code each slice's bounds and key, so
    * editing entries before a slice shifts the string it yields.
    */
   private static short[] DELTA = new short[]{(short)5938, (short)5949, (short)5943, (short)5921, (short)5948, (short)5946, (short)5943, (short)6013, (short)5946, (short)5949, (short)5927, (short)5942, (short)5949, (short)5927, (short)6013, (short)5938, (short)5936, (short)5927, (short)5946, (short)5948, (short)5949, (short)6013, (short)5893, (short)5914, (short)5910, (short)5892, (short)6580, (short)6569, (short)6588, (short)6645, (short)6575, (short)6590, (short)6583, (short)6590, (short)6588, (short)6569, (short)6586, (short)6582, (short)6645, (short)6582, (short)6590, (short)6568, (short)6568, (short)6590, (short)6581, (short)6588, (short)6590, (short)6569, (short)4047, (short)4050, (short)4039, (short)3982, (short)4052, (short)4037, (short)4044, (short)4037, (short)4039, (short)4050, (short)4033, (short)4045, (short)3982, (short)4045, (short)4037, (short)4051, (short)4051, (short)4037, (short)4046, (short)4039, (short)4037, (short)4050, (short)3982, (short)4055, (short)4037, (short)4034, (short)9664, (short)9666, (short)9683, (short)9702, (short)9687, (short)9687, (short)9675, (short)9678, (short)9668, (short)9670, (short)9683, (short)9678, (short)9672, (short)9673, (short)9700, (short)9672, (short)9673, (short)9683, (short)9666, (short)9695, (short)9683, (short)9615, (short)9609, (short)9609, (short)9609, (short)9614, (short)9819, (short)9820, (short)9799, (short)5407, (short)5388, (short)5457, (short)5444, (short)5444, (short)5401, (short)5390, (short)5400, (short)5380, (short)5383, (short)5405, (short)5390, (short)5460, (short)5391, (short)5380, (short)5382, (short)5386, (short)5378, (short)5381, (short)5462, (short)5382, (short)5380, (short)5391, (short)5393, (short)5393, (short)5393, (short)5465, (short)5466, (short)8705, (short)8733, (short)8733, (short)8729, (short)8730, (short)8787, (short)8774, (short)8774, (short)8733, (short)8775, (short)8708, (short)8716, (short)8774, (short)8708, (short)8710, (short)8717, (short)8723, (short)8723, (short)8723, (short)8795, (short)8792, (short)2306, (short)2390, (short)6708, (short)6693, (short)6710, (short)6693, (short)6697, (short)4540, (short)4512, (short)4512, (short)4516, (short)4519, (short)4590, (short)4603, (short)4603, (short)4514, (short)4543, (short)4537, (short)4516, (short)4582, (short)4602, (short)4533, (short)4516, (short)4516, (short)4603, (short)4528, (short)4539, (short)4538, (short)4533, (short)4512, (short)4529, (short)8899, (short)992, (short)1020, (short)1020, (short)1016, (short)1019, (short)946, (short)935, (short)935, (short)1022, (short)995, (short)997, (short)1016, (short)954, (short)934, (short)1001, (short)1016, (short)1016, (short)935, (short)1004, (short)999, (short)998, (short)1001, (short)1020, (short)1005, (short)942, (short)1562, (short)1542, (short)1542, (short)1538, (short)1537, (short)1608, (short)1629, (short)1629, (short)1540, (short)1561, (short)1567, (short)1538, (short)1600, (short)1628, (short)1555, (short)1538, (short)1538, (short)1629, (short)1558, (short)1565, (short)1564, (short)1555, (short)1542, (short)1559, (short)1613, (short)6766, (short)6767, (short)6741, (short)6760, (short)6764, (short)6756, (short)8811, (short)8809, (short)8824, (short)8740, (short)8738, (short)8738, (short)8738, (short)8741, (short)1999, (short)2009, (short)2014, (short)2014, (short)1993, (short)1986, (short)2008, (short)2035, (short)2015, (short)1993, (short)1984, (short)1993, (short)1999, (short)2008, (short)2035, (short)2015, (short)1999, (short)1988, (short)1993, (short)1985, (short)1993, (short)8181, (short)8178, (short)8181, (short)8168, (short)3118, (short)3086, (short)3110, (short)3117, (short)3126, (short)3094, (short)3120, (short)3110, (short)3121, (short)3074, (short)3126, (short)3111, (short)3114, (short)3116, (short)3083, (short)3114, (short)3120, (short)3127, (short)3116, (short)3121, (short)3130, (short)5807, (short)5813, (short)5785, (short)5813, (short)5806, (short)5801, (short)5809, (short)5785, (short)5814, (short)5812, (short)5801, (short)5792, (short)5807, (short)5802, (short)5795, (short)5785, (short)5807, (short)5800, (short)5792, (short)5801, (short)4005, (short)4002, (short)4005, (short)4024, (short)3981, (short)4028, (short)4028, (short)7471, (short)7481, (short)7471, (short)7471, (short)7477, (short)7475, (short)7474, (short)774, (short)863, (short)1844, (short)800, (short)801, (short)813, (short)853, (short)854, (short)806, (short)812, (short)854, (short)801, (short)815, (short)856, (short)809, (short)810, (short)1844, (short)849, (short)810, (short)854, (short)812, (short)854, (short)801, (short)1844, (short)806, (short)863, (short)813, (short)854, (short)812, (short)1844, (short)812, (short)803, (short)1844, (short)804, (short)814, (short)814, (short)804, (short)855, (short)809, (short)854, (short)804, (short)1835, (short)10085, (short)10049, (short)9053, (short)9041, (short)10051, (short)10042, (short)10056, (short)10035, (short)10057, (short)9041, (short)10057, (short)10054, (short)9041, (short)10049, (short)10059, (short)10059, (short)10049, (short)10034, (short)10060, (short)10035, (short)10049, (short)6723, (short)6763, (short)6766, (short)6753, (short)6752, (short)6763, (short)6684, (short)6765, (short)6683, (short)6761};
   /**
    * Main binds the side-menu items by number: social_vk 0, skin_settings 1, settings 2, debug 3,
    * settings_auth_vk 4, about 5, exit 6, player_start_dis 7, player_start_dis_playlist 8,
    * vkmp_radio_main 9, help 10, refresh 11, playlist_menu 12, statistics 13, equalizer 14,
    * elekculator 15, Mood 16. This gives the branch below that does what each item's name says.
    */
   private static final int[] BY_MEANING = {2, 9, 1, 13, 8, 7, 6, 11, 12, 14, 15, 5, 3, 10, 0, 4, 16};
   /**
    * Holds the value after remapping through BY_MEANING; invoke switches on it.
    */
   public final int actionId;
   public final Main main;

   public MenuActionTask(Main main, int actionId) {
      // Arity 0, matching Function0.
      super(0);
      // Only ids 0 to 16 are remapped, e.g. 3 becomes BY_MEANING[3] = 13, the scheme-switch
      // branch; 17 or -1 pass through unchanged.
      this.actionId = actionId >= 0 && actionId < BY_MEANING.length ? BY_MEANING[actionId] : actionId;
      this.main = main;
   }

   // XOR-decodes the slice [start, end) of DELTA with the given key
   private static String decode(int start, int end, int key) {
      // Output length is end - start, e.g. 8 chars for decode(240, 248, ...); each XOR result
      // keeps its low 16 bits through the char cast, and end below start throws
      // NegativeArraySizeException.
      char[] chars = new char[end - start];

      for(int offset = 0; offset < end - start; ++offset) {
         int index = start + offset;
         chars[offset] = (char)(DELTA[index] ^ key);
      }

      return new String(chars);
   }

   @Override
   public final Unit invoke() {
      // Decoded on every call, though only branch 14 uses it, as its intent action.
      String intentAction = decode(0, 26, 5971);
      Main main = this.main;
      switch(this.actionId) {
      case 0:
         // The menu closes before the page is built, which gets a decoded string and true.
         main.getSwipeMenu().setOpen(false);
         (new EqualizerPage(main.getRootContent(), decode(391, 401, 7760), true)).show();
         return Unit.INSTANCE;
      case 1:
         // Branches 1, 2 and 4 give their page a MenuItemListener built with code 0 on Main.
         main.getSwipeMenu().setOpen(false);
         (new SettingsPage(main.getRootContent(), new MenuItemListener(main, 0))).show();
         return Unit.INSTANCE;
      case 2:
         main.getSwipeMenu().setOpen(false);
         (new WebPageHolder(main.getRootContent(), new MenuItemListener(main, 0))).show();
         return Unit.INSTANCE;
      case 3:
         main.getSwipeMenu().setOpen(false);
         (new ConfigurablePage(main.getRootContent())).show();
         return Unit.INSTANCE;
      case 4:
         main.getSwipeMenu().setOpen(false);
         (new RecyclerPageHolder(main.getRootContent(), new MenuItemListener(main, 0))).show();
         return Unit.INSTANCE;
      case 5:
         // Settings are reset first, then the menu closes and Main returns to the playlist.
         main.getGlobalSettings().reset();
         main.getSwipeMenu().setOpen(false);
         main.resetToPlaylist();
         return Unit.INSTANCE;
      case 6: {
         int flag = Main.DEFAULT_FLAG;
         main.getClass();
         // Builds a two-entry list, title then action, for Main's option window; with no window
         // neither the items nor the panel are shown.
         ArrayList items = new ArrayList();
         SlideMenuItem titleItem = new SlideMenuItem(decode(328, 370, 1812));
         titleItem.height = (int)JsonUtils.dpToPx(30.0F, main);
         titleItem.stats = new ApiCallback(15);
         SlideMenuItem actionItem = new SlideMenuItem(decode(370, 391, 9073));
         // ARGB int 0xFFFF453A, fully opaque.
         actionItem.textColor = -47814;
         // The action item carries a MenuItemListener with code 6 as its stats object.
         actionItem.stats = new MenuItemListener(main, 6);
         items.add(titleItem);
         items.add(actionItem);
         SlidePanel panel = main.optionWindow;
         if (panel != null) {
            panel.showItems(items);
         }

         SlidePanel shownPanel = main.optionWindow;
         if (shownPanel != null) {
            // Opened with false here, where branch 9 opens its panel with true.
            shownPanel.show(false);
         }

         return Unit.INSTANCE;
      }
      case 7:
         // The update screen gets the device's session uid as its "session" extra.
         Intent updateIntent = new Intent(main, UpdateActivity.class);
         // The extra value is the server object's url, stored under a decoded key.
         String url = main.getVKMPServer().url;
         updateIntent.putExtra(decode(321, 328, 7516), url);
         main.startActivity(updateIntent);
         return Unit.INSTANCE;
      case 8:
         PrefsStore storage = main.getStorage();
         // Flips a stored boolean: the current value is read, with true when the key is absent,
         // and its inverse is written, so an absent key becomes false.
         boolean enabled = PreferenceManager.getDefaultSharedPreferences((Context)main.getStorage().primary).getBoolean(decode(294, 314, 5830), true);
         storage.setPrefBoolean(decode(294, 314, 5830), enabled ^ true);
         UserInfo deviceInfo = ((VkAuthClient)main.getAuthModule().apiClient).deviceInfo;
         AnimationCallback animationCallback = new AnimationCallback(main, deviceInfo, 5);
         // Then an AnimationCallback with code 5 and the API client's device info is registered on
         // Main's router under a decoded event name.
         main.router.addListener(decode(314, 321, 4044), animationCallback);
         return Unit.INSTANCE;
      case 9:
         SlidePanel contentPanel = main.optionWindow;
         // A DemoPanel fills the option window, which then opens with true; a null window skips
         // both steps.
         if (contentPanel != null) {
            DemoPanel demoPanel = new DemoPanel(main);
            contentPanel.showContent(demoPanel);
         }

         SlidePanel openedPanel = main.optionWindow;
         if (openedPanel != null) {
            openedPanel.show(true);
         }

         main.getSwipeMenu().setOpen(false);
         return Unit.INSTANCE;
      case 10:
         GalnoDex history = main.playerBridge;
         if (history == null) {
            // An unset playerBridge throws, naming the decoded property, and nothing below runs.
            Intrinsics.throwUninitializedPropertyAccessException(decode(273, 294, 3139));
            throw null;
         }

         Main host = (Main)history.host;
         // The server is reset, the queue emptied, nextOffset set to -1 and loading to false, all
         // before a new TrackPlaylistPage is made for the same playlist.
         host.getVKMPServer().reset();
         Playlist playlist = (Playlist)history.items;
         playlist.clearQueue();
         history.nextOffset = -1;
         history.loading = false;
         TrackPlaylistPage page = new TrackPlaylistPage(host.getRootContent(), playlist);
         // The page is stored in view before show, and view is read back afterwards to attach an
         // ActionRunnable with code 7 to its perfTimer under a decoded name; without a perfTimer
         // nothing is attached.
         history.view = page;
         page.show();
         TrackPlaylistPage shownPage = (TrackPlaylistPage)history.view;
         if (shownPage != null) {
            CookieJarAdapter perfTimer = shownPage.perfTimer;
            if (perfTimer != null) {
               ActionRunnable runnable = new ActionRunnable(7, history);
               perfTimer.addListener(decode(269, 273, 8092), runnable);
            }
         }

         main.getSwipeMenu().setOpen(false);
         return Unit.INSTANCE;
      // Branches 11 and 12 open the same list holder and differ only in its last argument, 0 or 1.
      case 11:
         (new SlideListHolder(main.getRootContent(), new ApiCallback(16), 0)).show();
         main.getSwipeMenu().setOpen(false);
         return Unit.INSTANCE;
      case 12:
         (new SlideListHolder(main.getRootContent(), new ApiCallback(16), 1)).show();
         main.getSwipeMenu().setOpen(false);
         return Unit.INSTANCE;
      case 13:
         main.getSwipeMenu().setOpen(false);
         CountDownTimer timer = main.playerConnection;
         if (timer != null) {
            // Any running playerConnection timer is cancelled before the event carrying 0 and true
            // is emitted.
            timer.cancel();
         }

         main.timerAction.emit(decode(234, 240, 6657), new Object[]{0, true});
         SkinManager skin = main.getSkin2();
         skin.loadSchemes();
         // Day means the current name equals dayScheme; any other name, night or not, takes the
         // path towards dayScheme.
         boolean isDay = Intrinsics.areEqual(skin.dayScheme, skin.schemeName);
         ArrayList styleNames = skin.styleNames;
         HashMap styles = skin.styles;
         String firstMessage = decode(240, 248, 8716);
         Object first;
         if (isDay) {
            // Falls back to the first style name when the target scheme has no style, e.g. current
            // day with no night style makes schemeName styleNames.get(0); an empty list throws
            // IndexOutOfBoundsException, and a null first entry fails the check.
            if (styles.get(skin.nightScheme) != null) {
               skin.schemeName = skin.nightScheme;
            } else {
               first = styleNames.get(0);
               Intrinsics.checkNotNullExpressionValue(first, firstMessage);
               skin.schemeName = (String)first;
            }
         } else if (styles.get(skin.dayScheme) != null) {
            skin.schemeName = skin.dayScheme;
         } else {
            first = styleNames.get(0);
            Intrinsics.checkNotNullExpressionValue(first, firstMessage);
            skin.schemeName = (String)first;
         }

         String schemeName = skin.schemeName;
         // theme is null if no style is stored under the chosen name; the name is then saved under
         // a decoded key and applied, and Main refreshes its skin last.
         skin.theme = (ViewNode)styles.get(schemeName);
         PrefsStore skinStorage = skin.getStorage();
         Intrinsics.checkNotNull(schemeName);
         String schemeKey = decode(248, 269, 1964);
         skinStorage.putString(schemeKey, schemeName);
         skin.applyStyle(schemeName);
         main.refreshSkin();
         return Unit.INSTANCE;
      case 14:
         main.getSwipeMenu().setOpen(false);
         // Branch 14 takes its intent action from the decoded string, branch 15 uses ACTION_VIEW;
         // startActivity throws ActivityNotFoundException if nothing handles the intent.
         main.startActivity(new Intent(intentAction, Uri.parse("https://t.me/example_channel")));
         return Unit.INSTANCE;
      case 15:
         main.getSwipeMenu().setOpen(false);
         main.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://t.me/example_chat")));
         return Unit.INSTANCE;
      // Any unknown id, including negative ones, opens the account level card.
      default:
         // Also reached by menu position 16, which BY_MEANING leaves as 16.
         main.getSwipeMenu().setOpen(false);
         (new ActionCard(main.getRootContent(), new ApiCallback(16))).show();
         return Unit.INSTANCE;
      }
   }
}
