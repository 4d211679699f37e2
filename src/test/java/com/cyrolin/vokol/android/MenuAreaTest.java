/*
 * Checks the main menu, the area list and the area map against the test server's location data,
 * and the rules that decide which location options appear and whether they can start another app.
 * Rows, icons and dialog entries are read from views and adapters, and started activities from
 * Robolectric's shadow of the activity. Map markers and listeners are read from the map by
 * reflection. Tests that expect an intent to start first register a handler with installApp. The
 * last test registers none and expects the option clicks to start nothing.
 */
package com.cyrolin.vokol.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyrolin.vokol.android.activity.AboutActivity;
import com.cyrolin.vokol.android.activity.AreaListActivity;
import com.cyrolin.vokol.android.activity.ConnectMenuActivity;
import com.cyrolin.vokol.android.activity.ExhibitorListActivity;
import com.cyrolin.vokol.android.activity.MainMenuActivity;
import com.cyrolin.vokol.android.activity.PollListActivity;
import com.cyrolin.vokol.android.activity.ScheduleListActivity;
import com.cyrolin.vokol.android.activity.SpeakerListActivity;
import com.cyrolin.vokol.android.activity.SponsorListActivity;
import com.cyrolin.vokol.android.activity.TwitterFeedActivity;
import com.cyrolin.vokol.android.activity.WorkshopListActivity;
import com.cyrolin.vokol.android.fragment.AreaMapFragment;
import com.cyrolin.vokol.android.model.VokolLocation;
import com.cyrolin.vokol.android.util.DbUtils;
import com.cyrolin.vokol.android.util.LocationUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 (main menu), 3 (area list) and 4 (area map), and the rules under them. */
public class MenuAreaTest extends AppTest {

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        Activity menu = launch(MainMenuActivity.class);
        ListView list = (ListView) menu.findViewById(android.R.id.list);
        List<Class<?>> opened = new ArrayList<>();
        // Each row is clicked in turn and the started activity's class is recorded, so the
        // expected list fixes both the menu's order and its length.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.performItemClick(row(list, i), i, i);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each click is
            // matched to exactly its own start.
            opened.add(Class.forName(shadowOf(menu).getNextStartedActivity().getComponent().getClassName()));
        }
        assertEquals(Arrays.asList(AreaListActivity.class, SpeakerListActivity.class,
                ScheduleListActivity.class, ExhibitorListActivity.class, WorkshopListActivity.class,
                TwitterFeedActivity.class, ConnectMenuActivity.class, SponsorListActivity.class,
                AboutActivity.class, PollListActivity.class), opened);
    }

    @Test
    public void areaListShowsBusinessesAndCallsOrDirects() throws Exception {
        Activity area = launch(AreaListActivity.class);
        ListView list = (ListView) area.findViewById(android.R.id.list);
        // Five places come from the server. Ferry Kiosk has no coordinates and so gets no map
        // marker, but it still has a row here.
        assertEquals(5, list.getAdapter().getCount());
        View row = row(list, 0);
        // A business row shows name, street, city line and phone, and its icon follows the
        // category: restaurant, brewery, coffee.
        assertEquals(Arrays.asList("The Anchor Grill", "3 Quay Street", "Bayport, WA 98101", "555-0101"), texts(row));
        assertEquals(R.drawable.icon_restaurant, iconOf(row));
        assertEquals(R.drawable.icon_brewery, iconOf(row(list, 1)));
        assertEquals(R.drawable.icon_coffee, iconOf(row(list, 2)));
        View poi = row(list, 3);
        // The point-of-interest row has only three texts: no phone line, and a city line without a
        // zip.
        assertEquals(Arrays.asList("Harbour Walk", "Prescott Park", "Bayport, WA"), texts(poi));
        assertEquals(R.drawable.icon_poi, iconOf(poi));

        // Without these two handlers the option clicks would only show a toast, as the last test
        // shows.
        installApp(Intent.ACTION_DIAL, "tel");
        installApp(Intent.ACTION_VIEW, "geo");
        list.performItemClick(row, 0, 0);
        ListView options = dialogOptions();
        // Directions comes before Call, so position 1 is the call.
        assertEquals(Arrays.asList("Directions", "Call"), items(options));
        options.performItemClick(row(options, 1), 1, 1);
        Intent call = shadowOf(area).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The phone number goes into the tel URI as given.
        assertEquals("tel:555-0101", call.getDataString());

        list.performItemClick(row, 0, 0);
        options = dialogOptions();
        options.performItemClick(row(options, 0), 0, 0);
        // From the list, directions search by address. The city line's comma is dropped, the parts
        // are joined by spaces, the name goes in parentheses, and 0,0 is the centre.
        assertEquals("geo:0,0?q=3 Quay Street Bayport WA 98101(The Anchor Grill)",
                shadowOf(area).getNextStartedActivity().getDataString());
    }

    @Test
    public void areaMapHasMarkerPerPlaceAndInfoWindowOpensOptions() throws Exception {
        Activity area = launch(AreaListActivity.class);
        ((AppCompatActivity) area).getSupportActionBar().getCustomView()
                .findViewById(R.id.actionbar_custom_button_image).performClick();
        Activity mapScreen = follow(area);
        GoogleMap map = ((AreaMapFragment) mapScreen.getFragmentManager()
                .findFragmentById(R.id.fragmentContainer)).getMap();
        List<Marker> markers = ReflectionHelpers.getField(map, "markers"); // Ferry Kiosk has no lat/lon: no marker
        List<String> titles = new ArrayList<>();
        // Each marker pairs the place name as title with its street line as snippet, checked in
        // server order.
        for (Marker m : markers) titles.add(m.getTitle() + " / " + m.getSnippet());
        assertEquals(Arrays.asList("The Anchor Grill / 3 Quay Street", "Lighthouse Tap / 18 Market Square",
                "Driftwood Coffee / 7 Ceres Street", "Harbour Walk / Prescott Park"), titles);

        // Harbour Walk has no zip and no phone: directions only, from its lat/lon
        installApp(Intent.ACTION_VIEW, "geo");
        // tapping the marker shows its info window; tapping that opens the options
        GoogleMap.InfoWindowAdapter adapter = ReflectionHelpers.getField(map, "infoWindowAdapter");
        // The info window repeats title and snippet. The options dialog is expected only after
        // onInfoWindowClick.
        View window = adapter.getInfoContents(markers.get(3));
        ReflectionHelpers.<GoogleMap.OnInfoWindowClickListener>getField(map, "onInfoWindowClickListener")
                .onInfoWindowClick(markers.get(3));
        assertEquals(Arrays.asList("Harbour Walk", "Prescott Park"), texts(window));
        ListView options = dialogOptions();
        assertEquals(Arrays.asList("Directions"), items(options));
        options.performItemClick(row(options, 0), 0, 0);
        // Without a zip, the coordinates are used both as the centre and as the query, with the
        // name in parentheses.
        assertEquals("geo:47.6079,-122.3437?q=47.6079,-122.3437(Harbour Walk)",
                shadowOf(mapScreen).getNextStartedActivity().getDataString());
    }

    @Test
    public void areaListFallsBackToStoredCopyThenToNoLocationsToast() throws Exception {
        launch(AreaListActivity.class);
        app().setmListLocations(null); // the app process ends; the DB stays
        // With the server stopped, the list can only come from the database the first launch
        // filled. finally restarts the server on port 80 for the tests that follow.
        ApiServer.stop();
        try {
            Activity offline = launch(AreaListActivity.class);
            ListView list = (ListView) offline.findViewById(android.R.id.list);
            assertEquals(5, list.getAdapter().getCount()); // Ferry Kiosk is stored without lat/lon
            assertEquals(Arrays.asList("Harbour Walk", "Prescott Park", "Bayport, WA"),
                    texts(row(list, 3)));
            // Stored data on screen means no toast.
            assertNull(ShadowToast.getLatestToast());

            // Once the stored copy is cleared too, the screen has nothing: zero rows and the
            // NO_LOCATIONS toast.
            DbUtils.dbDeleteLocationsAll(app());
            Activity empty = launch(AreaListActivity.class);
            assertEquals(0, ((ListView) empty.findViewById(android.R.id.list)).getAdapter().getCount());
            assertEquals(empty.getString(R.string.NO_LOCATIONS), lastToast());
        } finally {
            ApiServer.start(80);
        }
    }

    @Test
    public void locationOptionsNeedCoordinatesAndAnAppToHandleThem() throws Exception {
        Activity activity = launch(MainMenuActivity.class);
        // The ninth argument is the phone and the last two are latitude and longitude, null here.
        // The three locations in this test differ only in those.
        VokolLocation noCoords = new VokolLocation(9, "Pier", "Bar", "", "1 Pier", "Bayport", "WA", 98101, "555-0109", null, null);
        // phone, no lat/lon: directions fail even with an address; no dialler installed: call fails too
        for (int pos = 0; pos < 2; pos++) {
            // Each pass reopens the dialog, with position 0 as Directions and 1 as Call.
            // ShadowToast.reset clears the toast so the next pass cannot match a stale one.
            LocationUtils.launchLocationOptions(noCoords, activity);
            ListView options = dialogOptions();
            options.performItemClick(row(options, pos), pos, pos);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(activity.getString(R.string.location_error_missing_data), lastToast());
            ShadowToast.reset();
        }
        // no phone (blank), no lat/lon: directions only, and they fail
        VokolLocation blankPhone = new VokolLocation(9, "Pier", "Bar", "", "1 Pier", "Bayport", "WA", 98101, "  ", null, null);
        // A phone of only spaces counts as none, so Call is not offered.
        LocationUtils.launchLocationOptions(blankPhone, activity);
        ListView options = dialogOptions();
        assertEquals(Arrays.asList("Directions"), items(options));
        options.performItemClick(row(options, 0), 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.location_error_missing_data), lastToast());
        // no phone, lat/lon, but no maps app installed: directions fail as well
        ShadowToast.reset();
        // Coordinates are now present, but this test has registered no geo handler, so the
        // Directions click still starts nothing.
        VokolLocation noMapsApp = new VokolLocation(9, "Pier", "Bar", "", "1 Pier", "Bayport", "WA", 98101, "", 47.6, -122.3);
        LocationUtils.launchLocationOptions(noMapsApp, activity);
        options = dialogOptions();
        options.performItemClick(row(options, 0), 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.location_error_missing_data), lastToast());
    }

    private static ListView dialogOptions() throws InterruptedException {
        // settle first, so the dialog from the last click is showing. The options are the custom
        // dialog_list view, not the AlertDialog's own list.
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return (ListView) dialog.findViewById(R.id.dialog_list);
    }

    private static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // Compares options by String.valueOf of each adapter item, so the expected labels are the
        // items' string forms.
        for (int i = 0; i < a.getCount(); i++) out.add(String.valueOf(a.getItem(i)));
        return out;
    }

    private static int iconOf(View row) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so icons are
        // compared by resource id.
        return shadowOf(((ImageView) row.findViewById(R.id.location_category_icon)).getDrawable()).getCreatedFromResId();
    }

    /** Puts an app on the device that handles the action for the URI scheme (a maps app, a dialler). */
    static void installApp(String action, String scheme) throws Exception {
        // The component is named after the scheme, so each scheme gets its own handler, and
        // addActivityIfNotPresent makes a repeated install harmless.
        ComponentName handler = new ComponentName("handler." + scheme, "handler." + scheme + ".Main");
        IntentFilter filter = new IntentFilter(action);
        // startActivity resolves an implicit intent only to filters that declare CATEGORY_DEFAULT,
        // so without it the handler would not be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(handler, filter);
    }
}
