/*
 * Drives the message list, detail and compose screens against the test API server, creating and
 * reading messages directly through its REST calls. Recipients are new server users made from
 * random device ids. The compose screen is opened by setting the selected user, as a profile or
 * message detail does. Sending goes through a started service, so tests call runServices before
 * checking the toast, whether the screen is finishing, and the server inbox.
 */
package com.cyrolin.vokol.android;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrolin.vokol.android.activity.MessageComposeActivity;
import com.cyrolin.vokol.android.activity.MessageDetailActivity;
import com.cyrolin.vokol.android.activity.MessageListActivity;
import com.cyrolin.vokol.android.model.VokolUser;
import com.cyrolin.vokol.android.util.Utils;
import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 (messages) and 14 (send a message), with the compose screen's checks and failure. */
public class MessageTest extends ConnectTest {

    private static final String BEN = "00000000-0000-4000-8000-000000000002"; // user 2 in data.json

    @Test
    public void messagesListInboxAndReplyComposesToSender() throws Exception {
        String device = randomDevice();
        int me = serverUser(device).get("id").asInt();
        // The message is created on the server from the fixed sender's device before beDevice
        // makes this app the recipient.
        JsonNode sent = api("PUT", "create/12/usermessage", BEN,
                "{\"recipient_id\": \"" + me + "\", \"message\": \"See you at the keynote\"}");
        beDevice(device);

        Activity inbox = launch(MessageListActivity.class);
        ListView list = (ListView) inbox.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // The server's sent_at is reformatted as the list shows it, with weekday and 12-hour time
        // in US English, so the check holds whatever time the server stamps.
        String date = LocalDateTime.parse(sent.get("sent_at").asText(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                .format(DateTimeFormatter.ofPattern("EEE hh:mm a", Locale.US));
        assertEquals(Arrays.asList("Ben Osei", date, "See you at the keynote"), texts(row(list, 0)));

        click(list, 0);
        Activity detail = follow(inbox);
        assertTrue(detail instanceof MessageDetailActivity);
        assertEquals("Ben Osei", text(detail, R.id.user_name));
        assertEquals("See you at the keynote", text(detail, R.id.message));

        // Reply sets the selected user to the sender, whose server id is 2, as the last assertion
        // checks.
        detail.findViewById(R.id.send_message_button).performClick();
        Activity reply = follow(detail);
        assertTrue(reply instanceof MessageComposeActivity);
        assertEquals("Ben Osei", text(reply, R.id.user_name));
        assertEquals(2, app().getSelectedUser().getDbId());
    }

    @Test
    public void sentMessageIsFiledForRecipientAndScreenCloses() throws Exception {
        String recipientDevice = randomDevice();
        Activity compose = composeTo(serverUser(recipientDevice));
        // Accented and Cyrillic text must reach the server unchanged.
        send(compose, "Shall we meet at the booth? À bientôt, до встречи");
        runServices();

        assertEquals("Message sent.", lastToast());
        assertTrue(compose.isFinishing());
        JsonNode inbox = api("GET", "list/12/allusermessage", recipientDevice, null);
        assertEquals(1, inbox.size());
        assertEquals("Shall we meet at the booth? À bientôt, до встречи", inbox.get(0).get("message").asText());
        // The server records this app's own device user as the sender.
        assertEquals(serverUser(Utils.getUdid(app())).get("id").asInt(), inbox.get(0).get("sender").get("id").asInt());
    }

    @Test
    public void composeRefusesEmptyAndShortTextAndSendsFiveCharacters() throws Exception {
        Activity compose = composeTo(serverUser(randomDevice()));
        // Empty and four-character texts are refused with different toasts and start no service.
        // Five characters is the shortest text accepted, and it reaches the service as the
        // "message" extra.
        send(compose, "");
        assertEquals("Please type a message.", lastToast());
        send(compose, "Hi B");
        assertEquals("Please type a longer message.", lastToast());
        assertNull(shadowOf(app()).getNextStartedService());

        send(compose, "Hi Bo");
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals("Hi Bo", service.getStringExtra("message"));
    }

    @Test
    public void sendWithServerDownOrFailingShowsErrorAndStays() throws Exception {
        Activity compose = composeTo(serverUser(randomDevice()));
        // The server is stopped for the send, and finally restarts it so a failed assertion does
        // not leave later tests without one.
        ApiServer.stop();
        try {
            send(compose, "Anyone there?");
            runServices();
        } finally {
            ApiServer.start(80);
        }
        assertEquals("The message could not be sent.", lastToast());
        assertFalse(compose.isFinishing());
        // After a failure the screen stays open and keeps the typed text.
        assertEquals("Anyone there?", ((EditText) compose.findViewById(R.id.message)).getText().toString());

        // An HTTP 500 with a success:false body must give the same toast as no server at all.
        HttpServer failing = failingServer(500, "{\"success\":false,\"message\":\"Internal error\"}");
        try {
            send(compose, "Anyone there?");
            runServices();
        } finally {
            failing.stop(0);
            ApiServer.start(80);
        }
        assertEquals("The message could not be sent.", lastToast());
        assertFalse(compose.isFinishing());
    }

    /** The compose screen as a profile or message detail opens it, for the given server user. */
    private static Activity composeTo(JsonNode user) throws Exception {
        // The user is built from the server id alone, with the other fields empty.
        app().setSelectedUser(new VokolUser(user.get("id").asInt(), "", "", "", "", "", "", "", "0", ""));
        return launch(MessageComposeActivity.class);
    }

    private static void send(Activity compose, String message) throws Exception {
        ((EditText) compose.findViewById(R.id.message)).setText(message);
        // The click follows setText so the screen's checks see the new text. settle then lets the
        // toast or started service appear.
        compose.findViewById(R.id.send_message_button).performClick();
        settle();
    }
}
