package com.cyrolin.vokol.android;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolin.vokol.android.activity.PollDetailActivity;
import com.cyrolin.vokol.android.activity.PollListActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 18 (polls), once-per-device votes and the percentages of the answer rows. The seeded votes of
 * data.json: poll 1 "Favourite track" Android 2, Design 1, Testing 0; poll 2 "Next year" Yes 1, No 0.
 */
public class PollTest extends AppTest {

    @Before
    public void freshVotes() throws Exception {
        // Votes outlive a test: start from data.json.
        ApiServer.start(80);
    }

    @Test
    public void pollsListedVoteShowsPercentagesAgainOnReopen() throws Exception {
        Activity list = launch(PollListActivity.class);
        assertEquals(Arrays.asList("Favourite track", "Pick one", "Next year", "Will you come back?"),
                rows(list));

        Activity detail = tap(list, 0);
        assertEquals("Which track did you enjoy most?",
                ((TextView) detail.findViewById(R.id.poll_detail_question)).getText().toString());
        // Not voted yet: no percentages shown.
        assertEquals(Arrays.asList("A.", "Android", "B.", "Design", "C.", "Testing"), rows(detail));

        tap(detail, 1);
        List<String> voted = Arrays.asList("A.", "Android", "50%", "B.", "Design", "50%", "C.", "Testing", "0%");
        assertEquals(voted, rows(detail));

        // Reopening re-sends the stored vote, which the server counts once for this device.
        assertEquals(voted, rows(launch(PollDetailActivity.class)));
    }

    @Test
    public void oneVotePerDeviceAndRevoteChangesIt() throws Exception {
        Activity detail = tap(launch(PollListActivity.class), 1);
        tap(detail, 1);
        assertEquals(Arrays.asList("A.", "Yes", "50%", "B.", "No", "50%"), rows(detail));
        tap(detail, 1);
        assertEquals(Arrays.asList("A.", "Yes", "50%", "B.", "No", "50%"), rows(detail));
        tap(detail, 0);
        assertEquals(Arrays.asList("A.", "Yes", "100%", "B.", "No", "0%"), rows(detail));
    }

    @Test
    public void failedVoteKeepsAnswersAndRoundsTheFeedCounts() throws Exception {
        Activity detail = tap(launch(PollListActivity.class), 0);
        ApiServer.stop();
        try {
            tap(detail, 2);
            // The feed's counts 2, 1, 0 of 3: 66.7 and 33.3 round to whole percents.
            assertEquals(Arrays.asList("A.", "Android", "67%", "B.", "Design", "33%", "C.", "Testing", "0%"),
                    rows(detail));
            assertEquals(3, app().getMapPollIdToAnswerList().get("1").size());
        } finally {
            ApiServer.start(80);
        }
    }

    private static ListView listView(Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    /** The row at the position as the screen's adapter binds it. */
    private static View row(Activity activity, int position) {
        return row(listView(activity), position);
    }

    private static List<String> rows(Activity activity) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = listView(activity).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = row(activity, i);
            TextView percent = (TextView) row.findViewById(R.id.poll_detail_answer_percent);
            if (percent != null && percent.getVisibility() != View.VISIBLE) {
                percent.setText(""); // hidden: not shown
            }
            out.addAll(texts(row));
        }
        return out;
    }

    /** Taps a row, runs what it starts, and returns the screen it opened (or the same one). */
    private static Activity tap(Activity activity, int position) throws Exception {
        ListView listView = listView(activity);
        listView.performItemClick(row(activity, position), position, listView.getAdapter().getItemId(position));
        runServices();
        return shadowOf(activity).peekNextStartedActivity() != null ? follow(activity) : activity;
    }
}
