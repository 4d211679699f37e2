/*
 * Sends one user message to the API and reports the outcome through shared application state plus
 * a broadcast. onHandleIntent builds the create-usermessage URL from string resources and opens a
 * PUT connection tagged with the device id. It writes the recipient and text as a JSON body and
 * reads the reply only on status 200. The reply goes to VokolMessageSendJSONHandler, whose error
 * text becomes the application's exception message, and no error text means success. The
 * completion broadcast carries no extras, so receivers read the outcome from the application
 * object.
 */
package com.cyrolin.vokol.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.service.handler.VokolMessageSendJSONHandler;
import com.cyrolin.vokol.android.util.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * IntentService which attempts to invoke the Vokol API for sending a user message
 */

public class VokolMessageSendService extends IntentService {

    private static final String TAG = "VokolMessageSendService";
    URL[] urls;

    /**
     * The name passed to IntentService labels its worker thread, on which onHandleIntent runs one
     * intent at a time.
     */
    public VokolMessageSendService() {
        super("VokolMessageSendService");
    }

    /**
     * Returning null makes the service start-only: callers start it with an intent and never bind
     * to it.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The message is cleared before the request so that a message left by an earlier call is
        // not read as this call's result. A non-200 response sets it to the status.
        Vokol myApp = (Vokol)getApplicationContext();
        myApp.setExceptionMessage(null);
        boolean successfulFeed = false;

        try
        {
            String api_url_for_fetching_user_message_send_feed = getString(R.string.API_PROD_SERVER_URL)
                    + getString(R.string.API_RELATIVE_PATH)
                    + "create/"
                    + getString(R.string.API_CONFERENCE_ID)
                    + "/usermessage";

            // The base URL, relative path, "create/", conference id and "/usermessage" are joined
            // with no separators added, so any slash between them must come from the resources.
            URL url = new URL(api_url_for_fetching_user_message_send_feed);
            URLConnection conn = url.openConnection();

            HttpURLConnection httpCon = (HttpURLConnection) conn;
            httpCon.setAllowUserInteraction(false);
            httpCon.setInstanceFollowRedirects(true);
            httpCon.setDoInput(true);
            // Output has to be enabled before connect or getOutputStream fails; input is read
            // later, after the status check.
            httpCon.setDoOutput(true);
            httpCon.setRequestMethod("PUT");
            httpCon.setRequestProperty("device-id", Utils.getUdid(getApplicationContext()));
            httpCon.setRequestProperty("Content-type", "application/json");
            httpCon.setUseCaches (false);
            httpCon.connect();

            // A missing extras bundle throws on the next line and lands in the catch, which
            // records the exception text as the message.
            Bundle extras = intent.getExtras();
            String recipient_id = extras.getString("recipient_id");
            String message = extras.getString("message");

            DataOutputStream wr = new DataOutputStream (httpCon.getOutputStream ());
            JSONObject jsonParam = new JSONObject();
            // With a null value, JSONObject.put drops the key, so a missing extra leaves that
            // field out of the body rather than sending null.
            jsonParam.put("recipient_id", recipient_id);
            jsonParam.put("message", message);
            // The body is sent as UTF-8, the encoding of JSON.
            wr.write(jsonParam.toString().getBytes("UTF-8"));
            wr.flush();
            wr.close();

            int HttpResult =httpCon.getResponseCode();

            // Only a 200 status is parsed. Any other status leaves successfulFeed false and is
            // reported through the exception message.
            if (HttpResult == HttpURLConnection.HTTP_OK){
                InputStream in = httpCon.getInputStream();
                // The reply is decoded with the platform default charset, UTF-8 on Android, and
                // lines are joined without their breaks, which JSON outside string values does not
                // need.
                BufferedReader rd = new BufferedReader (new InputStreamReader (in),4096);
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                rd.close();
                VokolMessageSendJSONHandler myParser = new VokolMessageSendJSONHandler();
                myParser.parse(sb.toString());

                String exceptionMessage = myParser.getErrorMessage();
                myApp.setExceptionMessage(exceptionMessage);
                // A 200 reply whose body carries error text still counts as a failure; only a
                // reply with no error text sets success.
                if (Utils.isStringEmpty(exceptionMessage))
                {
                    successfulFeed = true;
                }
            } else {
                myApp.setExceptionMessage("HTTP " + HttpResult);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            myApp.setExceptionMessage(e.toString());
            Log.e(TAG, e.toString());
        }

        // The log line is the only local failure mark; the broadcast below goes out on success and
        // failure alike.
        if (!successfulFeed) {
            Log.e(TAG, "ERROR downloading message send feed");
        }
        Intent broadcastIntent = new Intent();
        //set the broadcast action
        broadcastIntent.setAction(
                getString(R.string.broadcast_action_message_send_downloaded));

        //broadcast the completion
        getBaseContext().sendBroadcast(broadcastIntent);
    }
}
