/*
 * Downloads the conference's poll list, stores it on the application object and then announces
 * completion by broadcast. onHandleIntent sends a GET to the list-poll endpoint with the device id
 * header. On status 200 it passes the whole body to VokolPollFeedJSONHandler. The parser yields
 * the polls and a map from poll id to answers, and both are stored so that later readers, such as
 * the vote service, find the answers by poll id. An exception sets the application's exception
 * message, while a non-200 status is only logged.
 */
package com.cyrolin.vokol.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolPoll;
import com.cyrolin.vokol.android.model.VokolPollAnswer;
import com.cyrolin.vokol.android.service.handler.VokolPollFeedJSONHandler;
import com.cyrolin.vokol.android.util.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * IntentService which attempts to invoke the Vokol API for downloading polls.
 */

public class VokolPollFeedService extends IntentService {

    private static final String TAG = "VokolPollFeedService";
    URL[] urls;

    public VokolPollFeedService() {
        super("VokolPollFeedService");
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
            String api_url_for_fetching_poll_feed = getString(R.string.API_PROD_SERVER_URL)
                    + getString(R.string.API_RELATIVE_PATH)
                    + "list/"
                    + getString(R.string.API_CONFERENCE_ID)
                    + "/poll";

            URL url = new URL(api_url_for_fetching_poll_feed);
            URLConnection conn = url.openConnection();

            HttpURLConnection httpCon = (HttpURLConnection) conn;
            httpCon.setAllowUserInteraction(false);
            httpCon.setInstanceFollowRedirects(true);
            // A GET without setDoOutput sends no body; getResponseCode below waits for the
            // server's status.
            httpCon.setRequestMethod("GET");
            httpCon.setRequestProperty("device-id", Utils.getUdid(getApplicationContext()));
            httpCon.connect();

            int HttpResult =httpCon.getResponseCode();

            // Any status other than 200 skips parsing and leaves the stored poll list and answer
            // map as they were.
            if (HttpResult == HttpURLConnection.HTTP_OK){
                InputStream in = httpCon.getInputStream();
                BufferedReader rd = new BufferedReader (new InputStreamReader (in),4096);
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                rd.close();
                VokolPollFeedJSONHandler myParser = new VokolPollFeedJSONHandler();
                myParser.parse(sb.toString());

                Vokol myApp = (Vokol)getApplicationContext();
                List<VokolPoll> pollList = myParser.getPollList();
                myApp.setListPoll(pollList);

                // The answer map is keyed by poll id as a String; the vote service later replaces
                // one entry using String.valueOf of a poll's database id.
                Map<String, List<VokolPollAnswer>> mapPollIdToAnswerList = myParser.getMapPollIdToAnswerList();
                myApp.setMapPollIdToAnswerList(mapPollIdToAnswerList);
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

        if (!successfulFeed) {
            Log.e(TAG, "ERROR downloading DAY feed");
        }
        // The broadcast goes out whether or not the feed succeeded; receivers can tell the cases
        // apart only through the stored data and the exception message.
        Intent broadcastIntent = new Intent();
        //set the broadcast action
        broadcastIntent.setAction(
                getString(R.string.broadcast_action_poll_feed_downloaded));

        //broadcast the completion
        getBaseContext().sendBroadcast(broadcastIntent);
    }
}
