/*
 * Launches the workshop list and twitter feed screens against the local ApiServer and checks what
 * they show. Two tests stop the server to check the screens' empty states. They restart it on port
 * 80 in a finally block, which also reloads fresh state from the data file, so the tests that
 * follow see the normal data. The query helper reads private fields by reflection, because neither
 * the adapter nor the timeline exposes its query.
 */
package com.cyrolin.vokol.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyrolin.vokol.android.activity.TwitterFeedActivity;
import com.cyrolin.vokol.android.activity.WorkshopListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 and 10: workshops under their workshop events; the conference's twitter search and composer. */
public class WorkshopTwitterTest extends AppTest {

    @Test
    public void workshopsShownUnderTheirWorkshopEvents() throws Exception {
        ListView listView = (ListView) launch(WorkshopListActivity.class).findViewById(R.id.listViewAmazing);
        ListAdapter adapter = listView.getAdapter();
        // Three rows for three workshops. A row that starts a new workshop event begins with that
        // event's title and time, so the second row, which falls under the same event as the
        // first, has one text fewer.
        assertEquals(3, adapter.getCount());
        assertEquals(Arrays.asList("Morning Workshops\nSeptember 16 - 10:00 AM", "Offline Sync Hands-on",
                "Jonas Brandt", "Room A"), texts(adapter.getView(0, null, listView)));
        assertEquals(Arrays.asList("Sketch to Layout", "Priya Raman", "Room B"), texts(adapter.getView(1, null, listView)));
        assertEquals(Arrays.asList("Afternoon Workshops\nSeptember 17 - 1:30 PM", "Testing Without Tears",
                "Mara Okafor, Priya Raman", "Room C"), texts(adapter.getView(2, null, listView)));
    }

    @Test
    public void workshopsShowFeedErrorWhenServerDownAndNothingStored() throws Exception {
        ApiServer.stop();
        try {
            ListView listView = (ListView) launch(WorkshopListActivity.class).findViewById(R.id.listViewAmazing);
            assertEquals(0, listView.getAdapter().getCount());
            assertEquals(app().getString(R.string.FEED_ERROR), ShadowToast.getTextOfLatestToast());
        } finally {
            ApiServer.start(80);
        }
    }

    @Test
    public void twitterSearchesConferenceAndComposesWithHashtags() throws Exception {
        Activity twitter = launch(TwitterFeedActivity.class);
        assertEquals("from:harbourdevdays OR #hdd25 OR #mobiledev", query(twitter));

        compose(twitter).performClick();
        Intent tweet = shadowOf(twitter).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The text is read back from the web intent's text query parameter, which the
        // TweetComposer stub URL-encodes and Uri decodes again here.
        assertEquals("#hdd25 mobiledev\n", tweet.getData().getQueryParameter("text"));
    }

    @Test
    public void twitterWithoutConferenceSearchesNothingAndComposesEmpty() throws Exception {
        ApiServer.stop();
        try {
            Activity twitter = launch(TwitterFeedActivity.class);
            // Without the conference, the timeline is still built, with an empty query rather than
            // a null one, and the composer opens with empty text.
            assertEquals("", query(twitter));
            compose(twitter).performClick();
            assertEquals("", shadowOf(twitter).getNextStartedActivity().getData().getQueryParameter("text"));
        } finally {
            ApiServer.start(80);
        }
    }

    /** The search query the timeline was built with (the stand-in SearchTimeline keeps it), once the conference call returned. */
    private static String query(Activity twitter) throws Exception {
        ListView listView = twitter.findViewById(android.R.id.list);
        // Stops after 100 settle rounds. If no adapter has been set by then, the reflection below
        // has nothing to read and the test fails there.
        for (int i = 0; i < 100 && listView.getAdapter() == null; i++) {
            settle();
        }
        Object timeline = ReflectionHelpers.getField(listView.getAdapter(), "timeline");
        return ReflectionHelpers.getField(timeline, "query");
    }

    private static View compose(Activity twitter) {
        // The compose button is an image in the action bar's custom view, so this needs an
        // AppCompatActivity's support action bar; the cast fails for any other activity.
        return ((AppCompatActivity) twitter).getSupportActionBar().getCustomView()
                .findViewById(R.id.actionbar_custom_button_image);
    }
}
