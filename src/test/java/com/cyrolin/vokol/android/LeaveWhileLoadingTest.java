/*
 * Drives each network-backed screen through its Robolectric lifecycle while its requests are still
 * pending. It checks that the loading dialog taken right after setup is closed, whether the screen
 * is paused and resumed or destroyed. The first test lets the queued service work finish while the
 * screen is stopped and expects the list to be filled on return. The second destroys the screens
 * before any answer arrives and runs the services only at the end, so late answers meet screens
 * that are gone.
 */
package com.cyrolin.vokol.android;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyrolin.vokol.android.activity.AreaListActivity;
import com.cyrolin.vokol.android.activity.ExhibitorListActivity;
import com.cyrolin.vokol.android.activity.MessageListActivity;
import com.cyrolin.vokol.android.activity.PollDetailActivity;
import com.cyrolin.vokol.android.activity.PollListActivity;
import com.cyrolin.vokol.android.activity.ProfileDetailActivity;
import com.cyrolin.vokol.android.activity.ProfileEditActivity;
import com.cyrolin.vokol.android.activity.ProfileListActivity;
import com.cyrolin.vokol.android.activity.ScheduleListActivity;
import com.cyrolin.vokol.android.activity.SpeakerListActivity;
import com.cyrolin.vokol.android.activity.SponsorListActivity;
import com.cyrolin.vokol.android.activity.TwitterFeedActivity;
import com.cyrolin.vokol.android.activity.WorkshopListActivity;
import com.cyrolin.vokol.android.fragment.VokolListFragment;
import com.cyrolin.vokol.android.model.VokolUser;
import com.cyrolin.vokol.android.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The screens that load over the network, left or closed before their answers come in. */
public class LeaveWhileLoadingTest extends ConnectTest {

    /**
     * Eleven screens; both loops take the latest dialog right after setup as that screen's loading
     * dialog.
     */
    private static final List<Class<? extends Activity>> LOADING_SCREENS = Arrays.asList(
            ProfileDetailActivity.class, AreaListActivity.class, SpeakerListActivity.class,
            ScheduleListActivity.class, ExhibitorListActivity.class, WorkshopListActivity.class,
            SponsorListActivity.class, PollListActivity.class, ProfileListActivity.class,
            MessageListActivity.class, ProfileEditActivity.class);

    @Test
    public void screensLeftWhileLoadingAreFilledOnReturn() throws Exception {
        // Sends one message to this device's server user first, so the message list has a row to
        // show once its answer arrives.
        int me = serverUser(Utils.getUdid(app())).get("id").asInt();
        api("PUT", "create/12/usermessage", randomDevice(), "{\"recipient_id\": \"" + me + "\", \"message\": \"Hello there\"}");
        // The selected user is set once before the loop, and every screen built in it shares that
        // user.
        app().setSelectedUser(new VokolUser(2, "Ben", "Osei", "", "", "", "", "", "1", "Design"));
        for (Class<? extends Activity> type : LOADING_SCREENS) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            screen.pause().stop(); // the user goes to another app; the answers come in meanwhile
            runServices();
            // Restart then resume mirrors the return from another app. settle lets the delivered
            // answers reach the views before the checks.
            screen.restart().resume();
            settle();
            assertFalse(type.getSimpleName(), loading.isShowing());
            ListView list = list(screen.get().getWindow().getDecorView());
            // A screen with no ListView in its window passes. Any screen that has one must show at
            // least one row, so an answer lost while the screen was stopped fails here.
            assertTrue(type.getSimpleName(), list == null || list.getAdapter().getCount() > 0);
        }
    }

    @Test
    public void screensClosedWhileLoadingCloseTheirDialogs() throws Exception {
        app().setSelectedUser(new VokolUser(2, "Ben", "Osei", "", "", "", "", "", "1", "Design"));
        for (Class<? extends Activity> type : LOADING_SCREENS) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            screen.pause().stop().destroy(); // e.g. turned: the screen is made again
            // No answer has come back yet, so the destroy alone must dismiss the dialog.
            assertFalse(type.getSimpleName(), loading.isShowing());
        }

        // a vote whose result comes after its screen has gone
        ListView polls = (ListView) launch(PollListActivity.class).findViewById(android.R.id.list);
        // The first poll is tapped before the detail screen is built on its own controller, so
        // this test can drive that screen's lifecycle directly.
        click(polls, 0);
        ActivityController<PollDetailActivity> poll = Robolectric.buildActivity(PollDetailActivity.class).setup();
        ListView answers = (ListView) poll.get().findViewById(android.R.id.list);
        // Tapping an answer starts the vote and shows a dialog, and destroying the screen before
        // runServices must close it.
        click(answers, 0);
        Dialog voting = ShadowDialog.getLatestDialog();
        poll.pause().stop().destroy();
        assertFalse(voting.isShowing());

        // the Twitter screen's own loading dialog, shown again as the conference is fetched
        ActivityController<TwitterFeedActivity> twitter = Robolectric.buildActivity(TwitterFeedActivity.class).setup();
        // Waits up to 50 settle rounds for the screen's first loading dialog to close, so the
        // dialog shown next is a fresh one and not the first.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            settle();
        }
        ((VokolListFragment) twitter.get().getFragmentManager().findFragmentById(R.id.fragmentContainer)).showLoadingDialog();
        Dialog fetching = ShadowDialog.getLatestDialog();
        twitter.pause().stop().destroy();
        assertFalse(fetching.isShowing());

        runServices(); // the answers reach no screen that has gone
    }

    /** The first list under the view, if any. */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
