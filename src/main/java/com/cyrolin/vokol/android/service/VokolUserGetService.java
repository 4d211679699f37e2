/*
 * Fetches this device's user profile for the configured conference on IntentService's worker
 * thread. It sends a GET to the "profile/<conference id>" path with a device-id header. On HTTP
 * 200 it parses the body with VokolUserGetJSONHandler and stores the resulting VokolUser as the
 * application's current user. It always finishes by broadcasting the profile-downloaded action,
 * including after errors.
 */
package com.cyrolin.vokol.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolUser;
import com.cyrolin.vokol.android.service.handler.VokolUserGetJSONHandler;
import com.cyrolin.vokol.android.util.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads this user's profile from the Vokol API.
 */
public class VokolUserGetService extends IntentService {
    
    final static private String TAG = "VokolUserGetService";
    URL urls[];

    /**
     * Names the IntentService worker thread.
     */
    public VokolUserGetService() {
        super("VokolUserGetService");
    }

    /**
     * Binding is not supported; the service is driven only by start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        boolean successfulFeed = false;
        try { 
            String apiUrl = getString(R.string.API_PROD_SERVER_URL) 
                    + getString(R.string.API_RELATIVE_PATH) 
                    + "profile/" + getString(R.string.API_CONFERENCE_ID);
            URLConnection conn = new URL(apiUrl).openConnection();
            HttpURLConnection httpConn = (HttpURLConnection)conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            // The device id is the only client identity sent, so the server resolves which profile
            // to return from this header.
            httpConn.setRequestProperty("device-id", Utils.getUdid(getApplicationContext()));

            httpConn.connect();
            // Get the response code
            int response = httpConn.getResponseCode();
            // We successfully got a result
            if(response == HttpURLConnection.HTTP_OK) {
                InputStream in = httpConn.getInputStream();
                // Fast buffer read??
                BufferedReader rd = new BufferedReader(new InputStreamReader(in), 4096);
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Lines are appended without their terminators, so the body reaches the parser as
                // one unbroken string.
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                rd.close();
                // The userfeed came down ok :-)
                // JSON Parsing
                VokolUserGetJSONHandler myParser = new VokolUserGetJSONHandler();
                myParser.parse(sb.toString());
                Vokol myApp = (Vokol)this.getApplicationContext();
                VokolUser user = myParser.getUser();
                // Set the VokolUser in application state/global memory here
                myApp.setThisUser(user);
                successfulFeed = true;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            Vokol myApp = (Vokol)this.getApplicationContext();
            myApp.setExceptionMessage(e.toString());
            Log.e(TAG, e.toString());
        }

        // The broadcast goes out whether or not a user was stored, so receivers must read the
        // application state to learn the outcome.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(getString(R.string.broadcast_action_profile_get_downloaded));
        getBaseContext().sendBroadcast(broadcastIntent);
    }
}
