/*
 * Downloads the conference's speaker list, stores it on the application object and mirrors it into
 * the local database. onHandleIntent sends a GET to the list-speaker endpoint with the device id
 * header and, on status 200, parses the body with VokolSpeakerFeedJSONHandler. A non-empty list
 * replaces all stored speakers: the table is cleared, then each speaker is written one by one. An
 * exception sets the application's exception message, and a completion broadcast goes out in every
 * case.
 */
package com.cyrolin.vokol.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolSpeaker;
import com.cyrolin.vokol.android.service.handler.VokolSpeakerFeedJSONHandler;
import com.cyrolin.vokol.android.util.DbUtils;
import com.cyrolin.vokol.android.util.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;

/**
 * IntentService which attempts to invoke the Vokol API for downloading speakers
 */

public class VokolSpeakerFeedService extends IntentService {

    private static final String TAG = "VokolSpeakerFeedService";
    URL[] urls;

    public VokolSpeakerFeedService() {
        super("VokolSpeakerFeedService");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        boolean successfulFeed = false;

        try
        {
            String api_url_for_fetching_speaker_feed = getString(R.string.API_PROD_SERVER_URL)
                    + getString(R.string.API_RELATIVE_PATH)
                    + "list/"
                    + getString(R.string.API_CONFERENCE_ID)
                    + "/speaker";

            URL url = new URL(api_url_for_fetching_speaker_feed);
            URLConnection conn = url.openConnection();

            HttpURLConnection httpCon = (HttpURLConnection) conn;
            httpCon.setAllowUserInteraction(false);
            httpCon.setInstanceFollowRedirects(true);
            httpCon.setRequestMethod("GET");
            httpCon.setRequestProperty("device-id", Utils.getUdid(getApplicationContext()));

            httpCon.connect();

            int HttpResult =httpCon.getResponseCode();

            // On any other status nothing is parsed or stored and no message is set, but the
            // broadcast still follows.
            if (HttpResult == HttpURLConnection.HTTP_OK)
            {
                InputStream in = httpCon.getInputStream();
                BufferedReader rd = new BufferedReader (new InputStreamReader (in),4096);
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                rd.close();
                VokolSpeakerFeedJSONHandler myParser = new VokolSpeakerFeedJSONHandler();
                myParser.parse(sb.toString());

                Vokol myApp = (Vokol)getApplicationContext();
                List<VokolSpeaker> speakerList = myParser.getSpeakerList();
                // The in-memory list is replaced even when the parser returns null or an empty
                // list; only the database step below is guarded.
                myApp.setListSpeaker(myParser.getSpeakerList());

                // A null or empty list keeps the database rows, so a feed that returns nothing
                // does not wipe speakers stored earlier.
                if (speakerList != null && speakerList.size() > 0)
                {
                    // Deleting first means a speaker dropped from the feed also leaves the
                    // database: a feed of 3 speakers leaves those 3 rows, less any whose write
                    // fails.
                    DbUtils.dbDeleteSpeakerAll(myApp);
                    Iterator<VokolSpeaker> itr = speakerList.iterator();
                    while (itr.hasNext())
                    {
                        VokolSpeaker s = itr.next();
                        // Each write is caught on its own, so a failing speaker is logged and
                        // skipped while the rest are still stored.
                        try
                        {
                            DbUtils.dbReplaceSpeaker(myApp,s);
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG, e.toString());
                        }
                    }
                }
                successfulFeed = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Vokol myApp = (Vokol)getApplicationContext();
            myApp.setExceptionMessage(e.toString());
            Log.e(TAG, e.toString());
        }

        Intent broadcastIntent = new Intent();
        //set the broadcast action
        broadcastIntent.setAction(
                getString(R.string.broadcast_action_speaker_feed_downloaded));

        //broadcast the completion
        getBaseContext().sendBroadcast(broadcastIntent);
    }
}
