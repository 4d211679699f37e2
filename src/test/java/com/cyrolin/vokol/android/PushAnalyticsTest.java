/*
 * Sends the two push broadcasts to the app and checks the notification built from a message and
 * the token recorded on the server for this device. It also maps every activity's simple class
 * name to its analytics screen name.
 */
package com.cyrolin.vokol.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cyrolin.vokol.android.activity.*;
import com.cyrolin.vokol.android.util.AnalyticsUtil;
import com.cyrolin.vokol.android.util.Utils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 19 (push message through GCMReceiver) and job 20 (screen analytics). */
public class PushAnalyticsTest extends AppTest {

    @Test
    public void pushMessageNotifiesAndOpensMessagesTokenIsRegistered() throws Exception {
        // The message text travels in the "default" extra, and the notification must show it as
        // its content text.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("default", "Hello there"));
        settle();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the id R.string.notification_number.
        Notification notification = shadowOf(manager).getNotification(R.string.notification_number);
        assertEquals("Hello there", shadowOf(notification).getContentText().toString());
        // The notification's content intent must open the message list.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessageListActivity.class.getName(), opens.getComponent().getClassName());

        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("gcm", "token-19"));
        // The token map, keyed by device id, is read by reflection from the server's static
        // "current" instance.
        Map<String, String> tokens = ReflectionHelpers.getField(
                ReflectionHelpers.getStaticField(ApiServer.class, "current"), "deviceTokens");
        String device = Utils.getUdid(app());
        // Registration reaches the server asynchronously, so the loop settles up to 100 times
        // until this device's entry appears.
        for (int i = 0; i < 100 && !tokens.containsKey(device); i++) {
            settle();
        }
        assertEquals("token-19", tokens.get(device));
    }

    @Test
    public void screenNamesOfEveryActivity() {
        Map<Class<?>, String> names = new LinkedHashMap<>();
        names.put(AboutActivity.class, "About");
        names.put(AreaListActivity.class, "Area List");
        names.put(AreaMapActivity.class, "Area Map");
        names.put(ConnectMenuActivity.class, "Menu Connect");
        names.put(ExhibitorListActivity.class, "Exhibitor List");
        names.put(ExhibitorMapActivity.class, "Exhibitor Map");
        names.put(MainMenuActivity.class, "Menu Main");
        names.put(MessageComposeActivity.class, "Message Compose");
        names.put(MessageDetailActivity.class, "Message Detail");
        names.put(MessageListActivity.class, "Message List");
        names.put(PollDetailActivity.class, "Poll Detail");
        names.put(PollListActivity.class, "Poll List");
        names.put(ProfileDetailActivity.class, "Profile Detail");
        names.put(ProfileEditActivity.class, "Profile Edit");
        names.put(ProfileListActivity.class, "Profile List");
        names.put(ScheduleListActivity.class, "Schedule");
        names.put(SpeakerDetailActivity.class, "Speaker Detail");
        names.put(SpeakerListActivity.class, "Speaker List");
        names.put(SponsorListActivity.class, "Sponsors");
        names.put(TwitterFeedActivity.class, "Twitter Feed");
        names.put(WorkshopListActivity.class, "Workshops");
        // Not a tracked screen: its raw name passes through.
        names.put(SplashActivity.class, "SplashActivity");
        // The lookup takes the activity's simple name as a string, so SplashActivity's name comes
        // back unchanged.
        for (Map.Entry<Class<?>, String> e : names.entrySet()) {
            assertEquals(e.getValue(), AnalyticsUtil.getScreenTrackingName(e.getKey().getSimpleName()));
        }
    }
}
