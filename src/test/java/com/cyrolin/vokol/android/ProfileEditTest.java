/*
 * Drives the profile edit screen through Robolectric and checks the results both on screen and in
 * the server's copy of this device's user, fetched with serverUser. Saves run on another thread
 * and some wait on timers, so the tests move the main looper's clock with idle and poll the server
 * with awaitOwnProfile until a condition holds. interestBox finds one of the six interest boxes by
 * its label, and tap clicks that box's parent frame. The photo tests write a small PNG to the
 * cache directory and pass its file Uri straight to the fragment's onActivityResult. A server that
 * answers with an error checks how a failed upload is reported.
 */
package com.cyrolin.vokol.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolin.vokol.android.activity.ProfileEditActivity;
import com.cyrolin.vokol.android.activity.ProfileListActivity;
import com.cyrolin.vokol.android.service.VokolInterestFeedService;
import com.cyrolin.vokol.android.service.VokolUserGetService;
import com.cyrolin.vokol.android.util.Utils;
import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15 (edit profile): saves to update/user/{id}, interest toggles, the photo upload. */
public class ProfileEditTest extends ConnectTest {

    @Test
    public void editedProfileIsSavedPublishedAndSeenAgain() throws Exception {
        // A fresh device starts with empty fields and an unpublished profile, which is why the
        // button offers PUBLISH.
        Activity edit = launch(ProfileEditActivity.class);
        // a new device: the server made an empty, unpublished profile for it
        assertEquals("", text(edit, R.id.user_first_name));
        assertEquals("PUBLISH", text(edit, R.id.actionbar_custom_button));

        type(edit, R.id.user_first_name, "Dana");
        type(edit, R.id.user_last_name, "Quist");
        // The handle typed into user_twitter is stored in the server's "contact" field, as
        // fields() reads it back.
        type(edit, R.id.user_twitter, "@danaq");
        type(edit, R.id.user_title, "Designer");
        type(edit, R.id.user_company, "Lumen Labs");
        type(edit, R.id.user_description, "Draws maps.");
        tap(interestBox(edit, "Design"));
        edit.findViewById(R.id.actionbar_custom_button).performClick(); // publish: saved at once
        // "share" turns to "1" once the profile is published, so waiting on it also waits for the
        // save thread.
        JsonNode saved = awaitOwnProfile(u -> u.get("share").asText().equals("1"));
        // The order follows fields(): first name, last name, contact, title, company, description,
        // and then the interest list as JSON text.
        assertEquals(Arrays.asList("Dana", "Quist", "@danaq", "Designer", "Lumen Labs", "Draws maps.", "[\"Design\"]"),
                fields(saved));
        assertEquals("HIDE", text(edit, R.id.actionbar_custom_button));

        // A second screen must rebuild every field from the saved profile, not from the first
        // screen's views.
        Activity again = launch(ProfileEditActivity.class);
        assertEquals(Arrays.asList("Dana", "Quist", "@danaq", "Designer", "Lumen Labs", "Draws maps."),
                Arrays.asList(text(again, R.id.user_first_name), text(again, R.id.user_last_name),
                        text(again, R.id.user_twitter), text(again, R.id.user_title),
                        text(again, R.id.user_company), text(again, R.id.user_description)));
        // An enabled interest box marks a chosen interest; the tap before publishing enabled
        // "Design".
        assertTrue(interestBox(again, "Design").isEnabled());
        assertEquals("HIDE", text(again, R.id.actionbar_custom_button));

        // Under another device the list shows other people's published profiles, each row joining
        // first and last name into one text.
        beDevice(randomDevice());
        ListView others = (ListView) launch(ProfileListActivity.class).findViewById(android.R.id.list);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < others.getAdapter().getCount(); i++) {
            rows.add(texts(row(others, i)));
        }
        assertTrue(rows.contains(Arrays.asList("Dana Quist", "Designer", "Lumen Labs", "@danaq")));
    }

    @Test
    public void interestTogglesAndTypingAreSavedAfterTheirDelays() throws Exception {
        Activity edit = launch(ProfileEditActivity.class);
        TextView testing = interestBox(edit, "Testing");
        // The toggle shows at once but is saved only after a 3000 ms delay: at 2900 ms the server
        // still has [], and after 100 ms more it has ["Testing"].
        tap(testing);
        assertTrue(testing.isEnabled());
        idle(2900);
        assertEquals("[]", awaitOwnProfile(u -> true).get("interest_list").toString());
        idle(100);
        awaitOwnProfile(u -> u.get("interest_list").toString().equals("[\"Testing\"]"));

        // Tapping a second time clears the choice, and after another 3000 ms the saved list is
        // empty again.
        tap(testing);
        assertFalse(testing.isEnabled());
        idle(3000);
        awaitOwnProfile(u -> u.get("interest_list").size() == 0);

        // A typed field waits longer: at 5900 ms company is still "", and it becomes "Acme" only
        // once the clock passes 6000 ms.
        type(edit, R.id.user_company, "Acme");
        idle(5900);
        assertEquals("", awaitOwnProfile(u -> true).get("company").asText());
        idle(100);
        awaitOwnProfile(u -> u.get("company").asText().equals("Acme"));
    }

    @Test
    public void pickedPhotoIsUploadedAndBecomesTheProfileImage() throws Exception {
        Activity edit = launch(ProfileEditActivity.class);
        // The server's id for this user is needed to build the expected image URL below.
        int id = awaitOwnProfile(u -> true).get("id").asInt();
        // A 6 by 4 red bitmap written as PNG gives the upload a real image file to read and
        // convert.
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File picked = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        app().setExceptionMessage("java.net.ConnectException: an earlier call failed"); // not this upload's
        Fragment fragment = edit.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Calling the fragment's result hook directly with request code 3 acts as if the file
        // picker had returned this file.
        fragment.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))); // PICK_FROM_FILE
        runServices();

        String imageUrl = awaitOwnProfile(u -> true).get("image_url").asText();
        assertEquals("http://api.conference-host.example/images/upload-user-" + id + ".jpg", imageUrl);
        try (InputStream in = new URL(imageUrl).openStream()) {
            // read() returns each byte as 0 to 255, so shifting the first by 8 and OR-ing in the
            // second builds the two-byte header, e.g. 0xFF and 0xD8 give 0xFFD8.
            assertEquals(0xFFD8, (in.read() << 8) | in.read()); // the app's JPEG
        }
        // Once the uploaded image is set, the placeholder is hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.profile_photo_placeholder).getVisibility());
        idle(1000); // a snackbar an earlier screen's late save put up slides out first
        // Snackbar text is found by collecting every text under the window's decor view.
        assertTrue(texts(edit.getWindow().getDecorView()).contains("Profile photo updated."));
    }

    @Test
    public void uploadAnsweredWithAnErrorIsReportedAsFailed() throws Exception {
        Activity edit = launch(ProfileEditActivity.class);
        File picked = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The error body's message is not expected on screen; the test only looks for the app's
        // own TAG_PROFILE_ERROR string.
        HttpServer failing = failingServer(500, "{\"success\":false,\"message\":\"Upload failed\"}");
        try {
            Fragment fragment = edit.getFragmentManager().findFragmentById(R.id.fragmentContainer);
            fragment.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            runServices();
        } finally {
            // The error server is stopped with no delay, and ApiServer is started again so that
            // later tests reach the normal server.
            failing.stop(0);
            ApiServer.start(80);
        }
        idle(1000);
        List<String> shown = texts(edit.getWindow().getDecorView());
        // Passing the shown texts as the failure message lists what was on screen when the
        // assertion fails.
        assertTrue(shown.toString(), shown.contains(edit.getString(R.string.TAG_PROFILE_ERROR)));
    }

    @Test
    public void leavingBeforeTheProfileIsShownSavesNothing() throws Exception {
        String device = Utils.getUdid(app());
        // The profile is seeded on the server with a name and an interest, so any save that ran
        // with incomplete screen data would change them.
        int id = serverUser(device).get("id").asInt();
        api("PUT", "update/user/" + id, device, "{\"first_name\": \"Dana\", \"interest_list\": [\"Design\"]}");
        // Only the first two started services are handled: the interest feed is left unrun, so the
        // screen has the profile but never its interest list.
        ActivityController<ProfileEditActivity> edit = Robolectric.buildActivity(ProfileEditActivity.class).setup();
        Intent interests = shadowOf(app()).getNextStartedService();
        assertEquals(VokolInterestFeedService.class.getName(), interests.getComponent().getClassName());
        Robolectric.buildIntentService(VokolUserGetService.class, shadowOf(app()).getNextStartedService())
                .create().handleIntent(); // the profile comes in, the interests not yet
        settle();
        edit.pause();
        idle(0);
        // Real time passes so that a save started on another thread at pause would reach the
        // server before the check.
        Thread.sleep(300);
        JsonNode kept = serverUser(device);
        assertEquals("Dana", kept.get("first_name").asText());
        assertEquals("[\"Design\"]", kept.get("interest_list").toString());
    }

    /** This device's profile on the server, once it satisfies the condition (saves run on a thread). */
    private static JsonNode awaitOwnProfile(Predicate<JsonNode> condition) throws Exception {
        // Up to 100 fetches, with no sleep before the first and 50 ms before each later one, so
        // the wait is about 5 seconds at most.
        JsonNode user = null;
        for (int i = 0; i < 100 && (user == null || !condition.test(user)); i++) {
            if (user != null) {
                Thread.sleep(50);
            }
            idle(0);
            user = serverUser(Utils.getUdid(app()));
        }
        // Passing the last fetched profile in the message shows what the server held when the
        // condition failed.
        assertTrue("server profile: " + user, condition.test(user));
        settle();
        return user;
    }

    private static List<String> fields(JsonNode user) {
        return Arrays.asList(user.get("first_name").asText(), user.get("last_name").asText(),
                user.get("contact").asText(), user.get("title").asText(), user.get("company").asText(),
                user.get("description").asText(), user.get("interest_list").toString());
    }

    /**
     * Searches the six boxes by their label text and fails the test with the name if no box
     * matches.
     */
    private static TextView interestBox(Activity edit, String name) {
        int[] boxes = {R.id.interest_1, R.id.interest_2, R.id.interest_3, R.id.interest_4, R.id.interest_5, R.id.interest_6};
        for (int box : boxes) {
            TextView text = (TextView) edit.findViewById(box).findViewById(R.id.interest_text);
            if (text.getText().toString().equals(name)) {
                return text;
            }
        }
        throw new AssertionError("no interest box " + name);
    }

    /** The box's frame takes the tap. */
    private static void tap(TextView interest) {
        ((View) interest.getParent()).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Runs the paused main looper's tasks that fall due within the given time; idle(0) runs only
     * what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
