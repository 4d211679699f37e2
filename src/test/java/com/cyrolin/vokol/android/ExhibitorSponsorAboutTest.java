/*
 * Drives the exhibitor list and map, the sponsor list and the about screen against the API server.
 * Images load in the background, so waitFor repeats settle until a condition holds, and rows
 * flattens every row's visible texts into one list. The offline test stops the server and clears
 * the in-memory exhibitor list so the screen must fall back on the database. It restarts the
 * server in finally.
 */
package com.cyrolin.vokol.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolin.vokol.android.activity.AboutActivity;
import com.cyrolin.vokol.android.activity.ExhibitorListActivity;
import com.cyrolin.vokol.android.activity.ExhibitorMapActivity;
import com.cyrolin.vokol.android.activity.SponsorListActivity;
import com.cyrolin.vokol.android.util.DbUtils;
import com.cyrolin.vokol.android.view.AmazingListView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 (exhibitors and their map), 16 (sponsors) and 17 (about), and the exhibitors' stored copy. */
public class ExhibitorSponsorAboutTest extends AppTest {

    /**
     * This is the base URL the about screen's two logo requests are expected to use.
     */
    private static final String IMAGES = "http://api.conference-host.example/images/";

    @Test
    public void exhibitorsWithBoothsAndMapImage() throws Exception {
        Activity list = launch(ExhibitorListActivity.class);
        // Each exhibitor row shows the exhibitor's name and then its booth.
        assertEquals(Arrays.asList("Lantern Labs", "A1", "Quayside Software", "A2", "Pier Cloud Hosting", "B7"),
                rows((ListView) list.findViewById(android.R.id.list)));

        ((AppCompatActivity) list).getSupportActionBar().getCustomView()
                .findViewById(R.id.actionbar_custom_button_image).performClick();
        // The action bar's custom button starts the map activity, which follow then launches.
        Activity map = follow(list);
        assertTrue(map instanceof ExhibitorMapActivity);
        ImageView image = (ImageView) map.findViewById(R.id.exhibitor_map_image); // an ImageViewTouch
        // The map image loads in the background, so its drawable stays null until the load posts
        // back.
        waitFor(() -> image.getDrawable() != null);
        assertEquals(64, image.getDrawable().getIntrinsicWidth()); // exhibitor-map.png is 64 x 48
        assertEquals(48, image.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void exhibitorsOfflineFromStoredCopyElseFeedError() throws Exception {
        launch(ExhibitorListActivity.class);
        // Dropping the app's cached list makes the next launch fetch again, as a fresh process
        // would.
        app().setListExhibitor(null); // the app process ends; the DB stays
        ApiServer.stop();
        try {
            Activity offline = launch(ExhibitorListActivity.class);
            assertEquals(Arrays.asList("Lantern Labs", "A1", "Quayside Software", "A2", "Pier Cloud Hosting", "B7"),
                    rows((ListView) offline.findViewById(android.R.id.list)));
            // With the server stopped the fetch fails, so the stored copy fills the list and the
            // toast reports that backup data is in use.
            assertEquals(offline.getString(R.string.FEED_ERROR_using_backup_data), ShadowToast.getTextOfLatestToast());

            DbUtils.dbDeleteExhibitorAll(app());
            Activity empty = launch(ExhibitorListActivity.class);
            assertEquals(0, ((ListView) empty.findViewById(android.R.id.list)).getAdapter().getCount());
            // With no stored copy either, the list stays empty and the plain feed error is shown.
            assertEquals(empty.getString(R.string.FEED_ERROR), ShadowToast.getTextOfLatestToast());
        } finally {
            // The server is restarted whatever happens, so later tests still reach it.
            ApiServer.start(80);
        }
    }

    @Test
    public void sponsorsUnderCategoriesWithLogosAndLinks() throws Exception {
        Activity screen = launch(SponsorListActivity.class);
        // The sponsor fragment's root view is the AmazingListView itself.
        AmazingListView list = (AmazingListView) screen.getFragmentManager()
                .findFragmentById(R.id.fragmentContainer).getView();
        ListAdapter adapter = list.getAdapter();
        List<List<String>> rows = new ArrayList<>();
        List<ImageView> logos = new ArrayList<>();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built straight from the adapter with no recycled view, so every row has
            // its own logo ImageView to wait on.
            views.add(adapter.getView(i, null, list));
            rows.add(texts(views.get(i)));
            logos.add((ImageView) views.get(i).findViewById(R.id.list_item_sponsor_logo));
        }
        // The section header text shows only in the first row of its section. So Gold heads the
        // first row, Pier Cloud Hosting's row has no header, and Community heads the third.
        assertEquals(Arrays.asList(
                Arrays.asList("Gold", "Lantern Labs", "Tools for mobile teams."),
                Arrays.asList("Pier Cloud Hosting", "Servers by the sea."),
                Arrays.asList("Community")), rows);
        waitFor(() -> logos.stream().allMatch(logo -> logo.getDrawable() != null));
        for (ImageView logo : logos) { // sponsor-N.png are 32 x 16 (scaled by the screen's density)
            // Density scales both sides alike, so the 2:1 ratio holds on any screen.
            assertEquals(2 * logo.getDrawable().getIntrinsicHeight(), logo.getDrawable().getIntrinsicWidth());
        }

        // Clicking the first sponsor fires an ACTION_VIEW intent with its link.
        list.performItemClick(views.get(0), 0, 0);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.lantern.example/", browser.getDataString());
        // the meetup has no URL: its row is not clickable and opens nothing
        assertFalse(adapter.isEnabled(2));
        list.performItemClick(views.get(2), 2, 2);
        // After the click on the disabled row, no new activity has been started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aboutShowsConferenceAndMakerAndOpensTheirLinks() throws Exception {
        // Fresco 0.9 cannot decode under Robolectric (native memory): record the logo requests
        List<String> requested = new ArrayList<>();
        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new BaseRequestListener() {
            @Override
            public void onRequestStart(ImageRequest request, Object caller, String id, boolean prefetch) {
                requested.add(request.getSourceUri().toString());
            }
        });
        // Initialising Fresco with the listener sends every image request through onRequestStart.
        // The requested URIs are recorded even though nothing is decoded.
        Fresco.initialize(app(), ImagePipelineConfig.newBuilder(app()).setRequestListeners(listeners).build());

        Activity about = launch(AboutActivity.class);
        // The set comparison below ignores the order in which the two logos were requested.
        waitFor(() -> requested.size() == 2);
        assertEquals("Two days of talks and hands-on workshops on building mobile apps, held at the Harbour Hall.",
                ((TextView) about.findViewById(R.id.about_conference_text)).getText().toString());
        assertEquals("Vokol puts the schedule, speakers, sponsors and attendees of your event in one app.",
                ((TextView) about.findViewById(R.id.about_vokol_text)).getText().toString());
        assertEquals(new HashSet<>(Arrays.asList(IMAGES + "conference-logo.png", IMAGES + "vokol-logo.png")),
                new HashSet<>(requested));

        // An app that handles http views is installed so the two clicks below find a handler.
        MenuAreaTest.installApp(Intent.ACTION_VIEW, "http"); // a browser
        about.findViewById(R.id.about_conference).performClick();
        assertEquals("http://www.conference.example/about", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.about_cyrolin).performClick();
        assertEquals("http://www.eventapp.example/", shadowOf(about).getNextStartedActivity().getDataString());
    }

    /** Each row's texts, in order. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Every row is flattened into one list, so the caller compares all the rows' texts in a
        // single assertion.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.addAll(texts(row(list, i)));
        return out;
    }

    /** Settles until the condition holds (background loads post back), for at most 10 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each settle sleeps about 300 ms, so 30 rounds give roughly 9 s plus the idling. The
        // condition is checked once more so the last round also counts.
        for (int i = 0; i < 30 && !condition.call(); i++) settle();
        assertTrue("timed out", condition.call());
    }
}
