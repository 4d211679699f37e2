/*
 * Tests the connect menu and the profile screens against the API server's data.json. The
 * empty-list case writes a copy of that data with no users, restarts the server on it, and
 * restores the normal data afterwards.
 */
package com.cyrolin.vokol.android;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolin.vokol.android.activity.ConnectMenuActivity;
import com.cyrolin.vokol.android.activity.MessageComposeActivity;
import com.cyrolin.vokol.android.activity.MessageListActivity;
import com.cyrolin.vokol.android.activity.ProfileDetailActivity;
import com.cyrolin.vokol.android.activity.ProfileEditActivity;
import com.cyrolin.vokol.android.activity.ProfileListActivity;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 11 (connect menu) and 12 (profiles), and the profile list's empty answer. */
public class ConnectProfileTest extends ConnectTest {

    @Test
    public void connectMenuOpensProfilesMessagesAndEditProfile() throws Exception {
        Activity menu = launch(ConnectMenuActivity.class);
        ListView list = (ListView) menu.findViewById(android.R.id.list);
        List<Class<?>> opened = new ArrayList<>();
        // Every click happens on the same menu activity, and follow launches what it started last,
        // so opened lines up with the menu rows in order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            click(list, i);
            opened.add(follow(menu).getClass());
        }
        assertEquals(Arrays.asList(ProfileListActivity.class, MessageListActivity.class,
                ProfileEditActivity.class), opened);
    }

    @Test
    public void profilesListSharedUsersAndDetailMarksInterests() throws Exception {
        Activity profiles = launch(ProfileListActivity.class);
        ListView list = (ListView) profiles.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // texts walks a row's visible TextViews in layout order, so the first entry is the
            // user's name.
            names.add(texts(row(list, i)).get(0));
        }
        // data.json: Ada and Ben share their profiles, Chloe does not
        int ada = names.indexOf("Ada Lindqvist");
        // The row shows the name, title, company and the handle with a leading @, each in its own
        // visible TextView.
        assertEquals(Arrays.asList("Ada Lindqvist", "Mobile Lead", "Northwind Apps", "@adalindqvist"), texts(row(list, ada)));
        assertTrue(names.contains("Ben Osei"));
        assertFalse(names.contains("Chloe Martin"));

        click(list, ada);
        Activity detail = follow(profiles);
        assertTrue(detail instanceof ProfileDetailActivity);
        assertEquals("Ada Lindqvist", ((TextView) detail.findViewById(R.id.user_name)).getText().toString());
        // the six interests of data.json in three rows; Ada's Android and Testing marked
        List<String> marked = new ArrayList<>();
        int[] boxes = {R.id.interest_1, R.id.interest_2, R.id.interest_3, R.id.interest_4, R.id.interest_5, R.id.interest_6};
        for (int box : boxes) {
            TextView text = (TextView) detail.findViewById(box).findViewById(R.id.interest_text);
            // An interest's text is enabled only when the user has that interest, so the enabled
            // texts are the marked ones.
            if (text.isEnabled()) {
                marked.add(text.getText().toString());
            }
        }
        assertEquals(Arrays.asList("Android", "Testing"), marked);
        // Six interests fill three table rows, so the fourth row stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.table_row_4).getVisibility());

        detail.findViewById(R.id.send_message_button).performClick();
        Activity compose = follow(detail);
        assertTrue(compose instanceof MessageComposeActivity);
        assertEquals("Ada Lindqvist", ((TextView) compose.findViewById(R.id.user_name)).getText().toString());
        // The compose screen works on the app's selected user, here Ada with database id 1.
        assertEquals(1, app().getSelectedUser().getDbId());
    }

    @Test
    public void profileListToastsWhenNoOneShares() throws Exception {
        ObjectMapper json = new ObjectMapper();
        ObjectNode data = (ObjectNode) json.readTree(new File("stubs/server/data.json"));
        // putArray replaces the users array with an empty one and keeps the rest of the data as it
        // was.
        data.putArray("users");
        File empty = File.createTempFile("data", ".json");
        json.writeValue(empty, data);
        // The server reads its data file from this property, so it is started again to pick up the
        // file.
        System.setProperty("apiserver.data", empty.getPath());
        try {
            ApiServer.start(80);
            Activity profiles = launch(ProfileListActivity.class);
            assertEquals(0, ((ListView) profiles.findViewById(android.R.id.list)).getAdapter().getCount());
            assertEquals("No one has shared a profile yet.", lastToast());
        } finally {
            System.clearProperty("apiserver.data");
            ApiServer.start(80);
            empty.delete();
        }
    }
}
