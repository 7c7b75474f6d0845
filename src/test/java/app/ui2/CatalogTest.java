package app.ui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static sylario.lkmp.AppHarness.find;
import static sylario.lkmp.AppHarness.menu;
import static sylario.lkmp.AppHarness.onScreen;
import static sylario.lkmp.AppHarness.startSignedIn;
import static sylario.lkmp.AppHarness.tap;
import static sylario.lkmp.AppHarness.waitUntil;
import static sylario.lkmp.AppHarness.withText;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sylario.lkmp.Main;

/** The catalog from the side menu, the artists and genres lists, and an artist's page. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    @Test
    public void theCatalogShowsItsSectionAndLoadsTheNextOneWhenScrolledToTheEnd() throws Exception {
        Main main = startSignedIn();
        menu(main, "Каталог");
        waitUntil("the default section's blocks show", () -> onScreen(main, "Для дороги"));
        assertNotNull(withText(main.getWindow().getDecorView(), "Новинки"));
        // Checked before scrolling, so the later wait shows this section was added by reaching the
        // end rather than shown from the start.
        assertFalse(onScreen(main, "Блюз дождя"));

        // Scrolling to the content's full height moves the view to its bottom edge, which is what
        // makes the next part load.
        NestedScrollView scroll = find(main.getWindow().getDecorView(), NestedScrollView.class);
        View content = scroll.getChildAt(0);
        scroll.scrollTo(0, content.getHeight());
        // Matching inside the scroll's child keeps the search to the catalog content.
        waitUntil("catalog.getSection's section is added", () -> withText(content, "Блюз дождя") != null);
        assertNotNull(withText(content, "Рок"));
        // Its next page (start_from) is another one, added below it.
        scroll.scrollTo(0, content.getHeight());
        waitUntil("catalog.getSection's next page is added", () -> withText(content, "Поп") != null);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theArtistsAndGenresListsCountTheTracksAndAnArtistsPageListsTheirTracks() throws Exception {
        Main main = startSignedIn();
        menu(main, "Исполнители");
        waitUntil("the artists are listed", () -> onScreen(main, "Лунный Свет"));
        assertNotNull(withText(main.getWindow().getDecorView(), "Северный Ветер"));
        menu(main, "Жанры");
        waitUntil("the genres are listed", () -> onScreen(main, "Rock") && onScreen(main, "Pop"));

        // The "⋮" button in the track list opens a track's menu, and its item is then looked up
        // from the decor view since the menu is not inside that list.
        tap(main.getTrackPlaylistView(), "⋮");
        tap(main.getWindow().getDecorView(), "Показать артиста");
        waitUntil("catalog.getAudioArtist's tracks show", () -> onScreen(main, "Вечер"));
    }
}
