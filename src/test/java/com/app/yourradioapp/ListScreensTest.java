/*
 * Robolectric tests of the app's list screens (recent radios, category grid, category detail and
 * search), driven through helpers inherited from AppTestBase. Each test launches the activity,
 * finds the fragment and compares the texts of its rows with the radios and categories the panel
 * server returns. Some tests take the network away with setNetwork(null) or stop PanelServer, then
 * press the failed panel's retry button and check both the panel and the rows. After each back
 * press the tests call idle() before looking the fragments up again.
 */
package com.app.yourradioapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.NetworkInfo;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.yourradioapp.fragments.FragmentCategory;
import com.app.yourradioapp.fragments.FragmentCategoryDetail;
import com.app.yourradioapp.fragments.FragmentHome;
import com.app.yourradioapp.fragments.FragmentRadio;
import com.app.yourradioapp.fragments.FragmentSearch;

import org.junit.Test;

import java.util.List;

import panel.PanelServer;

public class ListScreensTest extends AppTestBase {

    @Test
    public void recentWithoutNetworkShowsFailedPanelAndRetryLoads() {
        // The NetworkInfo that setNetwork returns is kept and passed back later, so the retry runs
        // with the network restored.
        NetworkInfo network = setNetwork(null);
        launch();
        FragmentRadio recent = fragment(FragmentRadio.class);
        // With no network at launch, the recent screen must show its no-network panel.
        assertTrue(shown(recent, R.id.lyt_no_network));

        setNetwork(network);
        // Retry alone must reload the list; the app is not relaunched between restoring the
        // network and checking the rows.
        view(recent, R.id.btn_failed_retry).performClick();
        assertShows(RECENT, () -> rows(recent));
        assertFalse(shown(recent, R.id.lyt_no_network));
    }

    @Test
    public void pullToRefreshReloadsWithoutDoubling() throws Exception {
        launch();
        FragmentRadio recent = fragment(FragmentRadio.class);
        assertShows(RECENT, () -> rows(recent));
        SwipeRefreshLayout swipe = view(recent, R.id.swipeRefreshLayout);
        // SwipeRefreshLayout keeps its OnRefreshListener in the private mListener field. Calling
        // that listener directly acts as a swipe gesture would, since setRefreshing(true) does not
        // notify the listener.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The spinner is on right after onRefresh, and the test then waits for the reload to
        // switch it off.
        assertTrue(swipe.isRefreshing());
        waitFor(() -> !swipe.isRefreshing());
        assertShows(RECENT, () -> rows(recent));
        // The adapter's count catches a refresh that appends the reloaded radios to the old ones:
        // if RECENT holds n radios, a doubled list would report 2n.
        assertEquals(RECENT.size(), ((RecyclerView) view(recent, R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void categoryGridListsCategoriesInThreeColumns() {
        launch();
        FragmentCategory category = fragment(FragmentCategory.class);
        assertShows(List.of("News", "Music", "Talk"), () -> rows(category, R.id.category_name));
        // The grid's GridLayoutManager must have a span count of 3.
        assertEquals(3, ((GridLayoutManager) ((RecyclerView) view(category, R.id.recyclerView)).getLayoutManager()).getSpanCount());
    }

    @Test
    public void categoryGridShowsFailedPanelWhenPanelIsDownAndRetryLoads() throws Exception {
        // Stopping the panel server before launch makes the first category request fail, so the
        // failed panel is expected.
        PanelServer.stop();
        launch();
        FragmentCategory category = fragment(FragmentCategory.class);
        // The panel appears only after the request has failed, so the test waits for it before
        // asserting.
        waitFor(() -> shown(category, R.id.lyt_no_network));
        assertTrue(shown(category, R.id.lyt_no_network));

        // start() reads panel.json again and listens again, so the retry reaches a working server.
        PanelServer.start();
        view(category, R.id.btn_failed_retry).performClick();
        assertShows(List.of("News", "Music", "Talk"), () -> rows(category, R.id.category_name));
        assertFalse(shown(category, R.id.lyt_no_network));
    }

    @Test
    public void categoryDetailListsItsRadiosAndItsSearchNarrowsThem() {
        launch();
        FragmentCategoryDetail detail = openCategory("Music");
        // Opening a category hides the home fragment, which is found again and shown after a back
        // press.
        assertTrue(fragment(FragmentHome.class).isHidden());
        assertEquals("Music", toolbar(detail).getTitle());
        assertShows(List.of("Morning Jazz", "Classic Rock", "Jazz Nights"), () -> rows(detail));

        SearchView searchView = (SearchView) toolbar(detail).getMenu().findItem(R.id.search).getActionView();
        // An upper-case query still matches "Morning Jazz" and "Jazz Nights", so the filter
        // ignores case; submit is false, so only the text change filters.
        searchView.setQuery("JAZZ", false);
        assertShows(List.of("Morning Jazz", "Jazz Nights"), () -> rows(detail));
        // An empty query brings back every radio of the category.
        searchView.setQuery("", false);
        assertShows(List.of("Morning Jazz", "Classic Rock", "Jazz Nights"), () -> rows(detail));
    }

    @Test
    public void emptyCategoryShowsEmptyPanel() {
        launch();
        FragmentCategoryDetail detail = openCategory("Talk");
        // Talk has no radios, so once the load ends the detail screen shows its empty panel.
        waitFor(() -> shown(detail, R.id.lyt_empty));
        assertTrue(shown(detail, R.id.lyt_empty));
    }

    @Test
    public void listsRefreshedWithoutNetworkKeepNoOldRows() {
        launch();
        FragmentRadio recent = fragment(FragmentRadio.class);
        assertShows(RECENT, () -> rows(recent));
        FragmentCategoryDetail detail = openCategory("Music");
        assertShows(List.of("Morning Jazz", "Classic Rock", "Jazz Nights"), () -> rows(detail));
        // The network goes away while rows are shown. The retry must then clear them, leaving none
        // of the earlier Music rows under the no-network panel.
        setNetwork(null);
        view(detail, R.id.btn_failed_retry).performClick();
        waitFor(() -> shown(detail, R.id.lyt_no_network));
        assertEquals(List.of(), rows(detail));

        // Back from the detail returns to home, where the category grid and then the recent list
        // get the same check.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        FragmentCategory category = fragment(FragmentCategory.class);
        view(category, R.id.btn_failed_retry).performClick();
        waitFor(() -> shown(category, R.id.lyt_no_network));
        assertEquals(List.of(), rows(category, R.id.category_name));
        // This is the recent fragment found before the category was opened; with no network, its
        // retry must leave no rows.
        view(recent, R.id.btn_failed_retry).performClick();
        assertShows(List.of(), () -> rows(recent));
    }

    @Test
    public void backFromCategoryDetailBringsBackSearchActionAndDrawerToggle() {
        launch();
        openCategory("News");
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        FragmentHome home = fragment(FragmentHome.class);
        assertFalse(home.isHidden());
        // Back removes the detail fragment altogether rather than only hiding it, and the action
        // bar takes the home toolbar's title again.
        assertEquals(null, fragment(FragmentCategoryDetail.class));
        assertEquals(toolbar(home).getTitle(), activity.getSupportActionBar().getTitle());

        // After the detail screen is gone, the home toolbar's navigation button must open the
        // drawer again.
        clickNavigation(toolbar(home));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Robolectric draws nothing, so the drawer's slide is moved on by hand.
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        drawer.closeDrawers();

        // The search action must work again: it adds the search fragment and hides home.
        search();
        assertTrue(fragment(FragmentSearch.class) != null && home.isHidden());
    }

    @Test
    public void searchScreenListsRadiosWhoseNameContainsTheText() {
        launch();
        assertShows(RECENT, () -> rows(fragment(FragmentRadio.class)));
        search();
        FragmentSearch search = fragment(FragmentSearch.class);
        assertTrue(fragment(FragmentHome.class).isHidden());
        SearchView searchView = view(search, R.id.searchView);
        // Lower-case "jazz" matches both capitalised names; "opera" matches none and empties the
        // list.
        searchView.setQuery("jazz", false);
        assertShows(List.of("Jazz Nights", "Morning Jazz"), () -> rows(search));
        searchView.setQuery("opera", false);
        assertShows(List.of(), () -> rows(search));

        // Back leaves search, showing home again and dropping the search fragment.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertFalse(fragment(FragmentHome.class).isHidden());
        assertEquals(null, fragment(FragmentSearch.class));
    }
}
