/*
 * Launches the app and checks the recent screen's radio rows, their category labels and the name
 * in the player bar, then prints what is shown.
 */
package com.app.yourradioapp;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.app.yourradioapp.fragments.FragmentRadio;

import org.junit.Test;

public class StartTest extends AppTestBase {

    /** The README's start command runs this test; it prints what the screen shows. */
    @Test
    public void startListsRecentRadiosNewestFirst() {
        launch();
        FragmentRadio recent = fragment(FragmentRadio.class);
        assertShows(RECENT, () -> rows(recent));
        assertEquals(RECENT_CATEGORIES, rows(recent, R.id.category_name));
        // The player bar must name "Jazz Nights" right after launch, before anything is pressed.
        String nowPlaying = ((TextView) activity.findViewById(R.id.txt_radio_name)).getText().toString();
        assertEquals("Jazz Nights", nowPlaying);
        System.out.println("Now playing: " + nowPlaying + "\nRecent: " + rows(recent));
    }
}
