/*
 * Fetches the exhibitor feed for the configured conference with an HTTP GET carrying a device-id
 * header, parses the JSON body into VokolExhibitor objects, publishes them on the application
 * object and replaces the stored exhibitors. successfulFeed becomes true only after a 200 response
 * has been handled; otherwise an error is logged. Exceptions are recorded on the application
 * object and logged, and the completion broadcast goes out whatever the outcome.
 */
package com.cyrolin.vokol.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolExhibitor;
import com.cyrolin.vokol.android.service.handler.VokolExhibitorFeedJSONHandler;
import com.cyrolin.vokol.android.util.DbUtils;
import com.cyrolin.vokol.android.util.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class VokolExhibitorFeedService extends IntentService {

	private static final String TAG = "VokolExhibitorFeedService";

	URL[] urls;

	public VokolExhibitorFeedService() {	super("VokolExhibitorFeedService"); }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		boolean successfulFeed = false;

		try {

            // To prod site
            String apiUrl = getString(R.string.API_PROD_SERVER_URL) + getString(R.string.API_RELATIVE_PATH) + "list/" + getString(R.string.API_CONFERENCE_ID) + "/exhibitor";

			URLConnection conn;
			conn = new URL(apiUrl).openConnection();

			// Redirects are followed and no user interaction is allowed, so the request completes
			// or fails without prompting.
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestProperty("device-id", Utils.getUdid(getApplicationContext()));
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			int response = httpConn.getResponseCode();
			// A non-200 status skips parsing and storage, keeping the previous exhibitors in
			// memory and in the database.
			if (response == HttpURLConnection.HTTP_OK) {
				InputStream in = httpConn.getInputStream();
				BufferedReader rd = new BufferedReader(new InputStreamReader(in), 4096);
				StringBuilder sb = new StringBuilder();
				String line;
				// The body is gathered through a 4096-character buffer; line terminators are
				// dropped as lines are appended.
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}
				rd.close();

				// Use JSON handler to extract data from JSON file
				VokolExhibitorFeedJSONHandler myParser = new VokolExhibitorFeedJSONHandler();
				myParser.parse(sb.toString());

				Vokol myApp = (Vokol) getApplicationContext();

				List<VokolExhibitor> exhibitorList = myParser.getExhibitorList();

				myApp.setListExhibitor(myParser.getExhibitorList());

				// Only a non-empty list wipes the table; each exhibitor is then written
				// separately, so a failing row is logged and the loop moves on.
				if (exhibitorList != null && exhibitorList.size() > 0) {
					DbUtils.dbDeleteExhibitorAll(myApp);
					for (VokolExhibitor s : exhibitorList) {
						try {
							DbUtils.dbReplaceExhibitor(myApp, s);
						} catch (Exception e){
							Log.e(TAG, e.toString());
						}
					}
				}
				// Reached even for an empty list, because success depends only on the status code
				// and the absence of exceptions.
				successfulFeed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Vokol myApp = (Vokol) getApplicationContext();
			myApp.setExceptionMessage(e.toString());

			Log.e(TAG, e.toString());
		}

		if (!successfulFeed) {
			Log.e(TAG, "ERROR downloading EXHIBITOR feed");
		}

		// Inform broadcast receiver that the download is over (with either success or error)
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(getString(R.string.broadcast_action_exhibitor_feed_downloaded));
		getBaseContext().sendBroadcast(broadcastIntent);		
	}
}
