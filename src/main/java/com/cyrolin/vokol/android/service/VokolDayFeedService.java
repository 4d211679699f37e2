/*
 * Fetches the schedule-day feed for the configured conference with a plain HTTP GET carrying a
 * device-id header, parses the JSON body into VokolDay objects, publishes them on the application
 * object and replaces the stored days. successfulFeed becomes true only after a 200 response has
 * been read and handled; any other status or an exception leaves it false and logs an error.
 * Exceptions are also recorded on the application object, and the completion broadcast is sent in
 * every case.
 */
package com.cyrolin.vokol.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolDay;
import com.cyrolin.vokol.android.service.handler.VokolDayFeedJSONHandler;
import com.cyrolin.vokol.android.util.DbUtils;
import com.cyrolin.vokol.android.util.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class VokolDayFeedService extends IntentService {

	private static final String TAG = "VokolDayFeedService";

	URL[] urls;

	public VokolDayFeedService() {
		super("VokolDayFeedService");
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
            String apiUrl = getString(R.string.API_PROD_SERVER_URL) + getString(R.string.API_RELATIVE_PATH) + "list/" + getString(R.string.API_CONFERENCE_ID) + "/scheduleday";

			URLConnection conn;
			conn = new URL(apiUrl).openConnection();

			// The cast holds for http and https URLs; any other scheme throws ClassCastException,
			// which the outer catch records.
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("device-id", Utils.getUdid(getApplicationContext()));
			httpConn.connect();
			int response = httpConn.getResponseCode();
			// Any status other than 200 skips parsing, so the published and stored days stay as
			// they were.
			if (response == HttpURLConnection.HTTP_OK) {
				InputStream in = httpConn.getInputStream();
				BufferedReader rd = new BufferedReader(new InputStreamReader(in), 4096);
				StringBuilder sb = new StringBuilder();
				String line;
				// readLine drops line terminators, so lines are joined with nothing between them;
				// JSON still parses because its newlines are only whitespace between tokens.
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}
				rd.close();

				// Use JSON handler to extract data from JSON file
				VokolDayFeedJSONHandler myParser;
				myParser = new VokolDayFeedJSONHandler();
				myParser.parse(sb.toString());

				Vokol myApp = (Vokol) getApplicationContext();

				List<VokolDay> dayList;
				dayList = myParser.getDayList();

				myApp.setListDay(myParser.getDayList());

				// A null or empty list leaves the database untouched; otherwise all days are
				// deleted, then each is written separately so one failing row is only logged.
				if (dayList != null && dayList.size() > 0) {
					DbUtils.dbDeleteDayAll(myApp);
					for (VokolDay s : dayList) {
						try {
							DbUtils.dbReplaceDay(myApp, s);
						} catch (Exception e){
							Log.e(TAG, e.toString());
						}
					}
				}
				// Set even when the parsed list is empty: only the status code and the absence of
				// exceptions decide success.
				successfulFeed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Vokol myApp = (Vokol) getApplicationContext();
			myApp.setExceptionMessage(e.toString());

            Log.e(TAG, e.toString());
		}

		if (!successfulFeed) {
            Log.e(TAG, "ERROR downloading DAY feed");
		}

		// Inform broadcast receiver that the download is over (with either success or error)
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(getString(R.string.broadcast_action_day_feed_downloaded));
		getBaseContext().sendBroadcast(broadcastIntent);
	}
}
