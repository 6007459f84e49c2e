/*
 * Builds the main screen: it inflates activity_main, wires the two drawer entries so each swaps
 * the screen in fragment_container, and keeps the now-playing bar's name and favourite mark
 * current. FragmentHome hands its toolbar to setupNavigationDrawer. changeText and changeFav
 * refresh the bar from an ItemRadio, and changeFav reads the favourite state from the activity's
 * single DatabaseHandler. openTimeDialog schedules finish() after a chosen number of minutes.
 */
package com.app.yourradioapp.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.yourradioapp.R;
import com.app.yourradioapp.fragments.FragmentFavorite;
import com.app.yourradioapp.fragments.FragmentHome;
import com.app.yourradioapp.models.ItemRadio;
import com.app.yourradioapp.utils.DatabaseHandler;

/**
 * Hosts the screens in fragment_container, the drawer that switches between home and favourites,
 * and the now-playing bar.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private TextView txt_radio_name;
    private ImageView img_fav;
    /**
     * Created once per activity and queried on every changeFav call, so the mark follows rows
     * added or removed since the last call.
     */
    private DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        txt_radio_name = findViewById(R.id.txt_radio_name);
        img_fav = findViewById(R.id.img_fav);
        databaseHandler = new DatabaseHandler(this);

        // One listener serves both entries: the favourite entry opens FragmentFavorite, and any
        // other view using it opens a fresh FragmentHome.
        View.OnClickListener drawerListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFragment(view.getId() == R.id.drawer_favorite ? new FragmentFavorite() : new FragmentHome());
            }
        };
        findViewById(R.id.drawer_home).setOnClickListener(drawerListener);
        findViewById(R.id.drawer_favorite).setOnClickListener(drawerListener);

        // Runs only on a fresh start; after recreation the fragment manager restores the fragment
        // already in the container, and adding another would stack a second home screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new FragmentHome()).commit();
        }
    }

    private void openFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Clears the whole back stack first so the drawer choice becomes the only screen, and Back
        // then leaves the activity instead of returning to earlier screens.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
        drawerLayout.closeDrawers();
    }

    /**
     * Ties the drawer's toggle icon to the given toolbar; syncState draws the icon to match
     * whether the drawer is currently open or closed.
     */
    public void setupNavigationDrawer(Toolbar toolbar) {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * Sets the name, then refreshes the mark for the same radio, so both parts of the bar describe
     * one radio.
     */
    public void changeText(ItemRadio itemRadio) {
        txt_radio_name.setText(itemRadio.getRadio_name());
        changeFav(itemRadio);
    }

    /**
     * A radio counts as favourite when at least one stored row has its id: id "5" with one row
     * gives size 1 and ic_fav, and no rows gives ic_unfav.
     */
    public void changeFav(ItemRadio itemRadio) {
        boolean isFavorite = databaseHandler.getFavRow(itemRadio.getRadio_id()).size() > 0;
        img_fav.setImageResource(isFavorite ? R.drawable.ic_fav : R.drawable.ic_unfav);
    }

    /**
     * Lets the user pick a number of minutes; the activity finishes when that time has passed.
     */
    public void openTimeDialog() {
        // Each entry is used both as the label and as the number parsed for the delay, so every
        // entry must be a plain integer.
        final String[] minutes = getResources().getStringArray(R.array.sleep_minutes);
        new AlertDialog.Builder(this)
                .setTitle(R.string.sleep_timer)
                .setItems(minutes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delay is minutes × 60 × 1000 ms, computed as a long because of the
                        // 1000L factor; choosing "30" waits 1,800,000 ms. The Handler is created
                        // on the main thread, so finish() runs there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, Integer.parseInt(minutes[which]) * 60 * 1000L);
                    }
                })
                .show();
    }
}
