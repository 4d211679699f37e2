/*
 * Runs on IntentService's worker thread to fetch the full user list for the configured conference.
 * The URL is built from string resources with the path ending "list/<conference id>/alluser", and
 * a GET is sent with a device-id header. Only on HTTP 200 is the body read, parsed by
 * VokolUserFeedJSONHandler, and the list stored on the Vokol application object. A completion
 * broadcast is always sent, even after a failure or a non-200 reply, so receivers must check the
 * application state to see what arrived.
 */
package com.cyrolin.vokol.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.service.handler.VokolUserFeedJSONHandler;
import com.cyrolin.vokol.android.util.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the VokolUserList from the Vokol API.
 */
public class VokolUserFeedService extends IntentService {
    
    final static private String TAG = "VokolUserFeedService";
    
    /**
     *  VOKOL API Server urls
     */
    URL urls[];

    /**
     * The name given to the superclass is used for the worker thread.
     */
    public VokolUserFeedService() {
        super("VokolUserFeedService");
    }

    /**
     * Returning null means the service cannot be bound; it is only started with intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /*
     * called asynchronously
     * 
     * @see
     * android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        boolean successfulFeed = false;
        try { 
            String apiUrl 
                    = getString(R.string.API_PROD_SERVER_URL) 
                    + getString(R.string.API_RELATIVE_PATH) 
                    + "list/" + getString(R.string.API_CONFERENCE_ID) 
                    + "/" + "alluser";
            URLConnection conn = new URL(apiUrl).openConnection();
            HttpURLConnection httpConn = (HttpURLConnection)conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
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
                // readLine drops line terminators, so the stored body is the response lines joined
                // with no separators.
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                rd.close();
                // The userlist feed came down ok :-)
                // JSON Parsing
                VokolUserFeedJSONHandler myParser = new VokolUserFeedJSONHandler();
                myParser.parse(sb.toString());
                Vokol myApp = (Vokol)this.getApplicationContext();
                myParser.getUserList();
                // Set the User List in application state/global memory here
                myApp.setListUser(myParser.getUserList());
                successfulFeed = true;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            Vokol myApp = (Vokol)this.getApplicationContext();
            myApp.setExceptionMessage(e.toString());
            Log.e(TAG, e.toString());
        }

        // Sent on every path, so listeners always get a signal to stop waiting.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(getString(R.string.broadcast_action_profile_feed_downloaded));
        getBaseContext().sendBroadcast(broadcastIntent);
    }
}
