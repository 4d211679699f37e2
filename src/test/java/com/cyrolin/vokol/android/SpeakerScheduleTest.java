/*
 * Checks the speaker list, speaker detail and schedule screens against the seeded server data, and
 * checks the fallback to stored copies when ApiServer is stopped. The fallback tests first launch
 * a screen while the server is up so a copy gets stored. They then stop the server and null the
 * app's in-memory lists to act like a restart. Asynchronous work such as image loading and
 * conference loading is awaited with bounded settle loops. A separate test checks
 * Utils.getDateFormat under a non-default time zone and with bad input.
 */
package com.cyrolin.vokol.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolin.vokol.android.activity.ScheduleListActivity;
import com.cyrolin.vokol.android.activity.SpeakerDetailActivity;
import com.cyrolin.vokol.android.activity.SpeakerListActivity;
import com.cyrolin.vokol.android.util.DbUtils;
import com.cyrolin.vokol.android.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 6 and 7: speakers, speaker detail with notes and tweet, schedule; their stored copies and time labels. */
public class SpeakerScheduleTest extends AppTest {

    @Test
    public void speakersListedAndTapOpensDetail() throws Exception {
        Activity list = launch(SpeakerListActivity.class);
        ListView listView = list.findViewById(android.R.id.list);
        // The seeded data has three speakers.
        assertEquals(3, listView.getAdapter().getCount());
        View first = row(listView, 0);
        assertEquals(Arrays.asList("Mara Okafor", "Head of Mobile", "Lantern Labs", "@maraokafor"), texts(first));
        ImageView photo = first.findViewById(R.id.nav_icon);
        // Up to 50 settles are allowed for the image load before the drawable must be a bitmap.
        for (int i = 0; i < 50 && photo.getDrawable() == null; i++) {
            settle(); // the image loader fetches speaker-1.png from the server
        }
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        // speaker 2 has no twitter handle: it is hidden
        assertEquals(Arrays.asList("Jonas Brandt", "Android Engineer", "Quayside Software"), texts(row(listView, 1)));

        listView.performItemClick(row(listView, 2), 2, 2);
        Activity detail = follow(list);
        assertTrue(detail instanceof SpeakerDetailActivity);
        assertEquals("Priya Raman", ((TextView) detail.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void speakersFallBackToStoredCopyWhenServerDown() throws Exception {
        // With no server and nothing stored yet, the list is empty and the plain FEED_ERROR toast
        // appears.
        ApiServer.stop();
        try {
            ListView empty = (ListView) launch(SpeakerListActivity.class).findViewById(android.R.id.list);
            assertEquals(0, empty.getAdapter().getCount());
            assertEquals(app().getString(R.string.FEED_ERROR), ShadowToast.getTextOfLatestToast());

            // One launch with the server up stores a copy; the later launch with the server down
            // must use it and show the backup-data toast.
            ApiServer.start(80);
            launch(SpeakerListActivity.class);
            ApiServer.stop();
            app().setListSpeaker(null); // the app restarts: only the stored copy is left
            ListView stored = (ListView) launch(SpeakerListActivity.class).findViewById(android.R.id.list);
            assertEquals(3, stored.getAdapter().getCount());
            assertEquals("Mara Okafor", texts(row(stored, 0)).get(0));
            assertEquals(app().getString(R.string.FEED_ERROR_using_backup_data), ShadowToast.getTextOfLatestToast());
        } finally {
            ApiServer.start(80);
        }
    }

    @Test
    public void speakerDetailKeepsNoteSharesItAndTweetsHandle() throws Exception {
        Activity list = launch(SpeakerListActivity.class);
        ListView listView = list.findViewById(android.R.id.list);
        listView.performItemClick(row(listView, 0), 0, 0);
        Activity detail = follow(list);
        Object fragment = detail.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The private "conference" field is polled up to 100 times because it is filled from
        // another thread.
        for (int i = 0; i < 100 && ReflectionHelpers.getField(fragment, "conference") == null; i++) {
            settle(); // the conference (its hashtags) arrives from its own thread
        }
        assertEquals(Arrays.asList("Mara Okafor", "@maraokafor", "Head of Mobile", "Lantern Labs"),
                texts(detail.findViewById(R.id.profile_header_content_container)));
        // the header's layout listener, which starts the portrait's load, goes with its first call
        Object layoutListeners = ReflectionHelpers.getField(detail.getWindow().getDecorView().getViewTreeObserver(),
                "mOnGlobalLayoutListeners");
        for (Object listener : ReflectionHelpers.<List<?>>getField(layoutListeners, "mData")) {
            assertFalse(listener.getClass().getName().startsWith(fragment.getClass().getName()));
        }
        TextView bio = detail.findViewById(R.id.bio_section);
        assertEquals("Mara leads a team shipping apps to millions of phones.", bio.getText().toString());

        View share = detail.findViewById(R.id.button_share);
        // Share stays disabled until a note exists.
        assertFalse(share.isEnabled());
        detail.findViewById(R.id.button_notes).performClick();
        assertEquals(View.GONE, bio.getVisibility());
        ((EditText) detail.findViewById(R.id.notes_text)).setText("Ask about release trains");
        // Typing alone stores the note in the database for speaker 1, with no save button.
        assertEquals("Ask about release trains", DbUtils.dbGetSpeakerNote(app(), 1).getNote());
        assertTrue(share.isEnabled());
        share.performClick();
        // The share opens a chooser that wraps the actual SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Ask about release trains", send.getStringExtra(Intent.EXTRA_TEXT));

        detail.findViewById(R.id.user_twitter).performClick();
        Intent tweet = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The tweet text puts the speaker's handle first, then the conference hashtags, and ends
        // with a newline.
        assertEquals("@maraokafor #hdd25 mobiledev\n", tweet.getData().getQueryParameter("text"));

        // A new detail screen reloads the note from the database.
        Activity again = launch(SpeakerDetailActivity.class);
        assertEquals("Ask about release trains",
                ((EditText) again.findViewById(R.id.notes_text)).getText().toString());
    }

    @Test
    public void scheduleShowsEventsUnderDaysAndTapsOpenTheirSpeakers() throws Exception {
        Activity schedule = launch(ScheduleListActivity.class);
        ListView listView = schedule.findViewById(R.id.listViewAmazing);
        // The seven rows carry day headers inside them: row 0 holds "Day 1" with the first event,
        // and row 4 starts "Day 2".
        assertEquals(7, listView.getAdapter().getCount());
        assertEquals(Arrays.asList("Day 1\nSeptember 16, 2025", "Opening Keynote", "9:00 AM - 9:45 AM",
                "Mara Okafor", "Main Hall"), texts(row(listView, 0)));
        // Several speakers on one event are joined with ", ".
        assertEquals(Arrays.asList("Morning Workshops", "10:00 AM - 12:00 PM", "Jonas Brandt, Priya Raman",
                "Rooms A-B"), texts(row(listView, 1)));
        assertEquals(Arrays.asList("Lunch", "12:00 PM - 1:00 PM", "Foyer"), texts(row(listView, 2)));
        assertEquals("Day 2\nSeptember 17, 2025", texts(row(listView, 4)).get(0));

        row(listView, 0).performClick();
        Activity detail = follow(schedule);
        assertEquals("Mara Okafor", ((TextView) detail.findViewById(R.id.user_name)).getText().toString());

        // Rows are clicked directly with performClick rather than through the list's item click.
        row(listView, 2).performClick(); // no speakers: nothing opens
        assertNull(shadowOf(schedule).getNextStartedActivity());

        // An event with several speakers opens the speaker list narrowed to just those two.
        row(listView, 1).performClick();
        Activity speakers = follow(schedule);
        assertTrue(speakers instanceof SpeakerListActivity);
        ListView speakerList = speakers.findViewById(android.R.id.list);
        assertEquals(2, speakerList.getAdapter().getCount());
        assertEquals("Jonas Brandt", texts(row(speakerList, 0)).get(0));
        assertEquals("Priya Raman", texts(row(speakerList, 1)).get(0));
    }

    @Test
    public void scheduleUsesStoredCopyWithDayHeadersWhenServerDown() throws Exception {
        launch(ScheduleListActivity.class);
        ApiServer.stop();
        try {
            // Nulling the in-memory lists leaves only the stored copy, which must still produce
            // the same rows and day headers.
            app().setListDay(null); // the app restarts: only the stored copy is left
            app().setListEvent(null);
            app().setListSpeaker(null);
            ListView listView = (ListView) launch(ScheduleListActivity.class).findViewById(R.id.listViewAmazing);
            assertEquals(app().getString(R.string.FEED_ERROR_using_backup_data), ShadowToast.getTextOfLatestToast());
            assertEquals(7, listView.getAdapter().getCount());
            assertEquals(Arrays.asList("Day 1\nSeptember 16, 2025", "Opening Keynote", "9:00 AM - 9:45 AM",
                    "Mara Okafor", "Main Hall"), texts(row(listView, 0)));
            assertEquals("Day 2\nSeptember 17, 2025", texts(row(listView, 4)).get(0));
            assertEquals("Closing Remarks", texts(row(listView, 6)).get(0));
        } finally {
            ApiServer.start(80);
        }
    }

    @Test
    public void scheduleTimesShowAsStoredInAnyZoneAndBadOnesAsNull() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Pacific/Chatham is far from UTC and offset by a part of an hour, so an unchanged
            // "1:30 PM" shows the time is formatted as stored, with no zone conversion.
            TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Chatham"));
            assertEquals("1:30 PM", Utils.getDateFormat("2025-09-17 13:30:00", "yyyy-MM-dd HH:mm:ss", "h:mm a"));
            assertEquals("September 17, 2025",
                    Utils.getDateFormat("2025-09-17 00:00:00", "yyyy-MM-dd HH:mm:ss", "MMMM dd',' yyyy"));
        } finally {
            // The default zone is restored so that later tests format in the usual zone.
            TimeZone.setDefault(zone);
        }
        // Input that does not match the pattern, here with a "T" separator, and null input both
        // give null.
        assertNull(Utils.getDateFormat("2025-09-17T13:30", "yyyy-MM-dd HH:mm:ss", "h:mm a"));
        assertNull(Utils.getDateFormat(null, "yyyy-MM-dd HH:mm:ss", "h:mm a"));
    }
}
