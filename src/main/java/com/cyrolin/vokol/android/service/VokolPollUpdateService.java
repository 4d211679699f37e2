/*
 * Submits a user's vote on a poll and merges the server's updated result into the application's
 * poll state. onHandleIntent takes the poll id and chosen answer id from the intent extras. It
 * sends them as JSON in a PUT to the update-vote endpoint for that poll, and on status 200 parses
 * the reply with VokolPollUpdateJSONHandler. The returned poll becomes the selected poll, and its
 * answer list replaces that poll's entry in the poll-id-to-answers map held by the application. A
 * completion broadcast goes out whether or not the vote went through.
 */
package com.cyrolin.vokol.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolPoll;
import com.cyrolin.vokol.android.model.VokolPollAnswer;
import com.cyrolin.vokol.android.service.handler.VokolPollUpdateJSONHandler;
import com.cyrolin.vokol.android.util.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * IntentService which attempts to invoke the Vokol API for submitting a user's vote on a poll
 */

public class VokolPollUpdateService extends IntentService {

    private static final String TAG = "VokolPollUpdateService";
    URL[] urls;

    public VokolPollUpdateService() {
        super("VokolPollUpdateService");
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
            // Both ids come from the extras; a null bundle throws, and the catch records the
            // exception as the application's message.
            Bundle extras = intent.getExtras();
            String poll_id = extras.getString("poll_id");
            String poll_answer_id = extras.getString("poll_answer_id");

            StringBuilder sb1 = new StringBuilder();
            sb1.append(getString(R.string.API_PROD_SERVER_URL));
            sb1.append(getString(R.string.API_RELATIVE_PATH));
            sb1.append("update/");
            sb1.append("vote/");
            // The poll id is the last path segment, so an id of 7 gives a URL ending in
            // "update/vote/7"; a null id is appended as the text "null".
            sb1.append(poll_id);

            String api_url_for_fetching_poll_update_feed = sb1.toString();

            URL url = new URL(api_url_for_fetching_poll_update_feed);
            URLConnection conn = url.openConnection();

            HttpURLConnection httpCon = (HttpURLConnection) conn;
            httpCon.setAllowUserInteraction(false);
            httpCon.setInstanceFollowRedirects(true);
            httpCon.setDoInput(true);
            httpCon.setDoOutput(true);
            httpCon.setRequestMethod("PUT");
            httpCon.setRequestProperty("device-id", Utils.getUdid(getApplicationContext()));
            httpCon.setRequestProperty("Content-type", "application/json");
            httpCon.setUseCaches(false);
            httpCon.connect();

            // The id travels both in the path and in the JSON body; the response is read only
            // after the body stream is closed.
            DataOutputStream wr = new DataOutputStream ( httpCon.getOutputStream () );
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("poll_id", poll_id);
            jsonParam.put("poll_answer_id", poll_answer_id);

            // writeBytes emits one byte per char, its low eight bits, so the bytes match the JSON
            // text as long as that text is ASCII.
            wr.writeBytes(jsonParam.toString());
            wr.flush();
            wr.close();

            int HttpResult =httpCon.getResponseCode();

            if (HttpResult == HttpURLConnection.HTTP_OK)
            {
                InputStream in = httpCon.getInputStream();
                BufferedReader rd = new BufferedReader (new InputStreamReader (in),4096);
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = rd.readLine()) != null)
                {
                    sb.append(line);
                }
                rd.close();
                VokolPollUpdateJSONHandler myParser = new VokolPollUpdateJSONHandler();
                myParser.parse(sb.toString());

                Vokol myApp = (Vokol)getApplicationContext();

                // If getMapPollIdToAnswerList gives null, the put below throws and the catch
                // reports it.
                Map<String, List<VokolPollAnswer>> mapPollIdToAnswerList = myApp.getMapPollIdToAnswerList();

                VokolPoll poll = myParser.getPoll();
                myApp.setSelectedPoll(poll);

                List<VokolPollAnswer> listAnswer = myParser.getListAnswer();

                // The key is the poll's database id turned into a String, for example 7 becomes
                // "7", and it replaces that poll's earlier answers; a reply without a poll throws
                // here and ends in the catch.
                mapPollIdToAnswerList.put(String.valueOf(poll.getDbId()), listAnswer);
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
        Intent broadcastIntent = new Intent();
        //set the broadcast action
        broadcastIntent.setAction(
                getString(R.string.broadcast_action_poll_result_downloaded));

        //broadcast the completion
        getBaseContext().sendBroadcast(broadcastIntent);
    }
}
