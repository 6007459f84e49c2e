/*
 * Shared base for Robolectric tests. Each test starts PanelServer and empties the shared radio
 * list, then launches MainActivity and drives it through the main looper. Helpers find fragments
 * anywhere in the fragment tree, read the texts of a list's laid-out rows, trigger toolbar and
 * overflow actions, and switch the emulated network. Loads finish asynchronously, so checks go
 * through waitFor or assertShows, which keep advancing the looper until the screen matches or time
 * runs out.
 */
package com.app.yourradioapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.yourradioapp.activities.MainActivity;
import com.app.yourradioapp.fragments.FragmentCategory;
import com.app.yourradioapp.fragments.FragmentCategoryDetail;
import com.app.yourradioapp.fragments.FragmentHome;
import com.app.yourradioapp.utils.Constant;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import panel.PanelServer;

/** Starts MainActivity under Robolectric against the panel stand-in and reads what its screens show. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The stand-in's radios, newest first, and their categories. */
    protected static final List<String> RECENT = List.of("Jazz Nights", "Classic Rock", "World Report", "Morning Jazz", "City News");
    /**
     * In the same order as RECENT: each entry is the category of the radio at the same index.
     */
    protected static final List<String> RECENT_CATEGORIES = List.of("Music", "Music", "News", "Music", "News");
    protected MainActivity activity;

    @Before
    public void startPanel() throws Exception {
        PanelServer.start();
        // Constant.item_radio is static and survives between tests in the same process, so it is
        // emptied before each launch.
        Constant.item_radio.clear();
    }

    protected void launch() {
        // setup() takes the activity through create, start, resume and visible; idle then runs
        // queued main-thread work such as fragment transactions.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** Makes the given network the active one (null for none) and returns the one it replaces. */
    protected static NetworkInfo setNetwork(NetworkInfo network) {
        ConnectivityManager connectivityManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo previous = connectivityManager.getActiveNetworkInfo();
        // With null, getActiveNetworkInfo returns null, which Tools.isNetworkAvailable reports as
        // no network.
        shadowOf(connectivityManager).setActiveNetworkInfo(network);
        return previous;
    }

    /** Runs the main looper, with its clock moving on, until the condition holds or about 5 s have passed. */
    protected static void waitFor(BooleanSupplier condition) {
        // Each round idles 100 ms of looper time and sleeps 20 ms of real time; the real sleep
        // lets background threads finish. The loop returns silently on timeout, and callers assert
        // afterwards.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        // Moves the paused main looper's clock on by 100 ms and runs every task due by then,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static <T> void assertShows(T expected, Supplier<T> actual) {
        // Waits first and then asserts once more, so a timeout fails with the expected and actual
        // values shown.
        waitFor(() -> expected.equals(actual.get()));
        assertEquals(expected, actual.get());
    }

    protected <T extends Fragment> T fragment(Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fragmentManager, Class<T> type) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            // Searches depth first, checking each fragment and then its child fragments, so pages
            // inside FragmentHome's ViewPager are found too. The first match wins, and null means
            // no such fragment is attached.
            T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (found != null) return found;
        }
        return null;
    }

    protected static <T extends View> T view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** The texts of the given view in each row that the fragment's list shows. */
    protected static List<String> rows(Fragment fragment, int textId) {
        RecyclerView recyclerView = view(fragment, R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        // Reads only the rows currently laid out as children, in screen order; rows scrolled out
        // of view are left out.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            texts.add(((TextView) recyclerView.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    protected static List<String> rows(Fragment fragment) {
        return rows(fragment, R.id.radio_name);
    }

    protected static boolean shown(Fragment fragment, int id) {
        return view(fragment, id).getVisibility() == View.VISIBLE;
    }

    protected static Toolbar toolbar(Fragment fragment) {
        return view(fragment, R.id.toolbar);
    }

    protected void search() {
        // Triggers the search menu item as a tap would, through the menu of the toolbar
        // FragmentHome installed.
        toolbar(fragment(FragmentHome.class)).getMenu().performIdentifierAction(R.id.search, 0);
        idle();
    }

    protected static void clickNavigation(Toolbar toolbar) {
        // Clicks each ImageButton child of the toolbar, which includes the drawer's navigation
        // button.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /** Opens the category tab and taps the named category. */
    protected FragmentCategoryDetail openCategory(String name) {
        ((ViewPager) view(fragment(FragmentHome.class), R.id.viewPager)).setCurrentItem(1);
        FragmentCategory category = fragment(FragmentCategory.class);
        // Waits until the grid shows News, Music and Talk in that order, so the index lookup below
        // works on loaded cells.
        assertShows(List.of("News", "Music", "Talk"), () -> rows(category, R.id.category_name));
        ViewGroup grid = view(category, R.id.recyclerView);
        // The cell is found by the name's index among laid-out cells; an unknown name gives index
        // -1, getChildAt returns null and the click throws.
        grid.getChildAt(rows(category, R.id.category_name).indexOf(name)).performClick();
        waitFor(() -> fragment(FragmentCategoryDetail.class) != null);
        return fragment(FragmentCategoryDetail.class);
    }

    /** Opens the overflow popup of the list's row at the position. */
    protected static PopupMenu popup(Fragment fragment, int position) {
        RecyclerView recyclerView = view(fragment, R.id.recyclerView);
        recyclerView.getChildAt(position).findViewById(R.id.overflow).performClick();
        // Robolectric records the most recently shown popup, which is the one this overflow tap
        // opened.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    protected static void choose(PopupMenu popup, int id) {
        // Calls the popup's item listener directly with the menu item, as a tap on that entry
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle();
    }
}
