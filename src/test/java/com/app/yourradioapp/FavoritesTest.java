/*
 * Checks the favourite flow on three screens. On the recent list, the category detail list and the
 * favourites screen, the row popup adds or removes a DatabaseHandler row, shows a toast and shares
 * a text; on the recent list it also updates the now-playing mark. It checks the favourites
 * screen's empty state and its return to home through the drawer, plus DatabaseHandler's lookups
 * and removal. Favourites are written straight to the database before launch when a test needs
 * them.
 */
package com.app.yourradioapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.app.yourradioapp.fragments.FragmentCategoryDetail;
import com.app.yourradioapp.fragments.FragmentFavorite;
import com.app.yourradioapp.fragments.FragmentHome;
import com.app.yourradioapp.fragments.FragmentRadio;
import com.app.yourradioapp.models.ItemRadio;
import com.app.yourradioapp.utils.DatabaseHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class FavoritesTest extends AppTestBase {
    /**
     * Opens the same favorite.db file as the app's own DatabaseHandler, so rows written here are
     * the ones the screens read.
     */
    private final DatabaseHandler database = new DatabaseHandler(RuntimeEnvironment.getApplication());

    /** Opens the row's popup, checks the favourite entry's title, chooses it and checks the toast. */
    private void chooseFavorite(Fragment fragment, int position, int title, int toast) {
        PopupMenu popup = popup(fragment, position);
        // The expected title is passed in: option_set_favorite before the radio is stored, and
        // option_unset_favorite once it is.
        assertEquals(activity.getString(title), popup.getMenu().findItem(R.id.menu_context_favorite).getTitle());
        choose(popup, R.id.menu_context_favorite);
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    private void assertShares(Fragment fragment, int position, String name) {
        // Share is chosen from a fresh popup, and Robolectric records the started activity instead
        // of launching it.
        choose(popup(fragment, position), R.id.menu_context_share);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // The expected text is the radio's name, a blank line, share_content, a blank line, and a
        // fixed store address ending in the app's package id.
        assertEquals(name + "\n\n" + activity.getString(R.string.share_content)
                + "\n\nhttps://play.google.com/store/apps/details?id=com.app.yourradioapp", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The drawable of the now-playing bar's favourite mark. */
    private int mark() {
        // Reads back the drawable resource the ImageView was set from, so it can be compared with
        // ic_fav or ic_unfav.
        return shadowOf(((ImageView) activity.findViewById(R.id.img_fav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recentRowPopupSetsAndUnsetsFavoriteMarksNowPlayingAndShares() {
        launch();
        FragmentRadio recent = fragment(FragmentRadio.class);
        assertShows(RECENT, () -> rows(recent));
        // No favourite is stored yet, so the mark starts unfilled.
        assertEquals(R.drawable.ic_unfav, mark());

        chooseFavorite(recent, 0, R.string.option_set_favorite, R.string.favorite_added);
        // Row 0, Jazz Nights, has id "5"; adding it must store its name under that id and fill the
        // mark.
        assertEquals("Jazz Nights", database.getFavRow("5").get(0).getRadio_name());
        assertEquals(R.drawable.ic_fav, mark());
        chooseFavorite(recent, 0, R.string.option_unset_favorite, R.string.favorite_removed);
        assertTrue(database.getFavRow("5").isEmpty());
        assertEquals(R.drawable.ic_unfav, mark());
        // Sharing still works after the radio is no longer a favourite.
        assertShares(recent, 0, "Jazz Nights");
    }

    @Test
    public void categoryDetailPopupSetsAndUnsetsFavoriteAndShares() {
        launch();
        FragmentCategoryDetail detail = openCategory("Music");
        // Music holds three radios, and the detail list shows them in the reverse of their RECENT
        // order.
        assertShows(List.of("Morning Jazz", "Classic Rock", "Jazz Nights"), () -> rows(detail));

        chooseFavorite(detail, 0, R.string.option_set_favorite, R.string.favorite_added);
        // Morning Jazz, row 0 here, has id "2".
        assertEquals(1, database.getFavRow("2").size());
        chooseFavorite(detail, 0, R.string.option_unset_favorite, R.string.favorite_removed);
        assertTrue(database.getFavRow("2").isEmpty());
        assertShares(detail, 0, "Morning Jazz");
    }

    @Test
    public void favoritesScreenListsStoredRadiosAndRemovingReloadsIt() {
        // Stored before launch, so the favourites screen has two rows from the start; id "5" is
        // also RECENT's first radio.
        database.AddtoFavorite(new ItemRadio("5", "Jazz Nights", "", "", "Music"));
        database.AddtoFavorite(new ItemRadio("1", "City News", "", "", "News"));
        launch();
        assertShows(RECENT, () -> rows(fragment(FragmentRadio.class)));
        // The first recent radio is already stored, so the mark starts filled.
        assertEquals(R.drawable.ic_fav, mark());
        activity.findViewById(R.id.drawer_favorite).performClick();
        idle();
        FragmentFavorite favorite = fragment(FragmentFavorite.class);
        // The favourites screen installs its own toolbar, titled drawer_favorite.
        assertEquals(activity.getString(R.string.drawer_favorite), toolbar(favorite).getTitle());
        assertShows(List.of("Jazz Nights", "City News"), () -> rows(favorite));
        assertFalse(shown(favorite, R.id.lyt_no_favorite));
        assertShares(favorite, 0, "Jazz Nights");

        chooseFavorite(favorite, 0, R.string.option_unset_favorite, R.string.favorite_removed);
        // Removing a row reloads the list from the database, which leaves City News.
        assertShows(List.of("City News"), () -> rows(favorite));
        // Jazz Nights was the radio behind the filled mark, so removing it clears the mark.
        assertEquals(R.drawable.ic_unfav, mark());
        chooseFavorite(favorite, 0, R.string.option_unset_favorite, R.string.favorite_removed);
        // With no rows left, the lyt_no_favorite view is shown.
        assertTrue(shown(favorite, R.id.lyt_no_favorite));

        activity.findViewById(R.id.drawer_home).performClick();
        idle();
        // openFragment replaced the favourites screen, so it is detached, and the home screen
        // shows the recent list again.
        assertNull(fragment(FragmentFavorite.class));
        assertShows(RECENT, () -> rows(fragment(FragmentRadio.class)));
        assertTrue(fragment(FragmentHome.class).isVisible());
    }

    @Test
    public void removingFavoriteBeforeAnyRecentRadioLoadedEmptiesTheScreen() {
        database.AddtoFavorite(new ItemRadio("5", "Jazz Nights", "", "", "Music"));
        // Without a network the recent list never loads, so the removal happens before any recent
        // radio exists.
        setNetwork(null);
        launch();
        activity.findViewById(R.id.drawer_favorite).performClick();
        idle();
        FragmentFavorite favorite = fragment(FragmentFavorite.class);
        chooseFavorite(favorite, 0, R.string.option_unset_favorite, R.string.favorite_removed);
        assertTrue(shown(favorite, R.id.lyt_no_favorite));
    }

    @Test
    public void databaseRemovesOnlyTheGivenRadioAndFindsOnlyTheAskedId() {
        database.AddtoFavorite(new ItemRadio("1", "City News", "", "", "News"));
        database.AddtoFavorite(new ItemRadio("2", "Morning Jazz", "", "", "Music"));
        assertEquals("City News", database.getFavRow("1").get(0).getRadio_name());
        assertEquals(1, database.getFavRow("1").size());

        // A radio carrying only its id is enough to remove by id.
        database.RemoveFav(new ItemRadio("1"));
        assertTrue(database.getFavRow("1").isEmpty());
        assertEquals("Morning Jazz", database.getAllData().get(0).getRadio_name());
        // Only id "1" was deleted, so id "2" remains as the single row.
        assertEquals(1, database.getAllData().size());
    }
}
