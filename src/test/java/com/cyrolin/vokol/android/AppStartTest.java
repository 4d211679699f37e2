/*
 * Starts the app from the splash screen and follows the activity the splash starts. It then checks
 * that the main menu replaces the splash with ten navigation entries and that two analytics
 * trackers were stored.
 */
package com.cyrolin.vokol.android;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyrolin.vokol.android.activity.MainMenuActivity;
import com.cyrolin.vokol.android.activity.SplashActivity;
import com.cyrolin.vokol.android.util.DbUtils;
import com.cyrolin.vokol.android.view.NavItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1, and the README's start: from the launcher to the main menu. */
public class AppStartTest extends AppTest {

    @Test
    public void startShowsMainMenuAndStoresTrackers() throws Exception {
        Activity splash = launch(SplashActivity.class);
        // follow launches the activity the splash started last and then runs the services it
        // started, so the tracker rows are written before the count at the end.
        Activity menu = follow(splash);
        assertTrue(menu instanceof MainMenuActivity);
        assertTrue(splash.isFinishing());

        ListAdapter menuItems = ((ListView) menu.findViewById(android.R.id.list)).getAdapter();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menuItems.getCount(); i++) {
            // Each adapter item is a NavItem, and its nav text is what the menu row shows.
            entries.add(((NavItem) menuItems.getItem(i)).getNavText());
        }
        System.out.println("Main menu: " + entries);
        assertEquals(10, entries.size());
        assertEquals(2, DbUtils.dbGetAnalyticsList(app()).size());
    }
}
