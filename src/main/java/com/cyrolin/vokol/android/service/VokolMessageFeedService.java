/*
 * Fetches all user messages for the configured conference with an HTTP GET carrying a device-id
 * header, parses the JSON body and hands the message list to the application object, with no
 * database copy. An exception is recorded on the application object and logged; a non-200 status
 * simply changes nothing. The completion broadcast is sent in every case, so receivers are told
 * the attempt is over.
 */
package com.cyrolin.vokol.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.service.handler.VokolMessageFeedJSONHandler;
import com.cyrolin.vokol.android.util.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class VokolMessageFeedService extends IntentService {

	private static final String TAG = "VokolMessageFeedService";

	URL[] urls;

	public VokolMessageFeedService() {
		super("VokolMessageFeedService");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		boolean successfulFeed = false;

		try {

            // To prod site
            String apiUrl = getString(R.string.API_PROD_SERVER_URL) + getString(R.string.API_RELATIVE_PATH) + "list/" + getString(R.string.API_CONFERENCE_ID) + "/allusermessage";

			URLConnection conn;
			conn = new URL(apiUrl).openConnection();

			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("device-id", Utils.getUdid(getApplicationContext()));
			httpConn.connect();
			int response = httpConn.getResponseCode();
			// Only HTTP 200 leads to parsing; any other status leaves the current messages in
			// place and logs nothing.
			if (response == HttpURLConnection.HTTP_OK) {
				InputStream in = httpConn.getInputStream();
				BufferedReader rd = new BufferedReader(new InputStreamReader(in), 4096);
				StringBuilder sb = new StringBuilder();
				String line;
				// The body is read through a 4096-character buffer, with line terminators dropped
				// between appended lines.
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}
				rd.close();

				// Use JSON handler to extract data from JSON file
				VokolMessageFeedJSONHandler myParser;
				myParser = new VokolMessageFeedJSONHandler();
				myParser.parse(sb.toString());

				Vokol myApp = (Vokol) getApplicationContext();

				// Replaces the application's messages with whatever the parser produced, which may
				// be empty.
				myApp.setListMessage(myParser.getMessageList());
				successfulFeed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Vokol myApp = (Vokol) getApplicationContext();
			myApp.setExceptionMessage(e.toString());

			Log.e(TAG, e.toString());
		}

		// Inform broadcast receiver that the download is over (with either success or error)
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(getString(R.string.broadcast_action_message_feed_downloaded));
		getBaseContext().sendBroadcast(broadcastIntent);		
	}
}
