package com.cyrolin.vokol.android;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolin.vokol.android.util.Utils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Helpers of the Connect tests (jobs 11-15): the device's identity, the server seen from outside the
 * app, list rows and texts.
 */
public abstract class ConnectTest extends AppTest {

    /** Makes this device the one with the given device-id, as Utils.getUdid stores it. */
    protected static void beDevice(String deviceId) throws Exception {
        app().getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE).edit()
                .putString("PREF_UNIQUE_ID", deviceId).commit();
        ReflectionHelpers.setStaticField(Utils.class, "uniqueID", null); // read again from the prefs
    }

    /** A call to the API server as the given device, outside the app; the envelope's result. */
    protected static JsonNode api(String method, String path, String deviceId, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection)
                new URL("http://127.0.0.1/index.php/api/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("device-id", deviceId);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new ObjectMapper().readTree(in).get("result");
        }
    }

    /** The device's user on the server, which makes one on first sight of a device-id. */
    protected static JsonNode serverUser(String deviceId) throws IOException {
        return api("GET", "profile/12", deviceId, null);
    }

    protected static String randomDevice() {
        return UUID.randomUUID().toString();
    }

    protected static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
