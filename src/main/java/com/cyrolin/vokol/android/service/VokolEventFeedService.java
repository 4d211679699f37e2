/*
 * Fetches the schedule-event feed for the configured conference with an HTTP GET carrying a
 * device-id header, parses the JSON into VokolEvent objects, sorts them by start time, publishes
 * them on the application object and replaces the stored events. The sort uses an anonymous
 * comparator that parses start-time strings in "yyyy-MM-dd HH:mm:ss" form. As in the other feed
 * services, an exception is recorded on the application object and logged, a failed download logs
 * an error, and the completion broadcast is always sent.
 */
package com.cyrolin.vokol.android.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolEvent;
import com.cyrolin.vokol.android.service.handler.VokolEventFeedJSONHandler;
import com.cyrolin.vokol.android.util.DbUtils;
import com.cyrolin.vokol.android.util.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class VokolEventFeedService extends IntentService {

	private static final String TAG = "VokolEventFeedService";

	URL[] urls;

	public VokolEventFeedService() { super("VokolEventFeedService"); }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		boolean successfulFeed = false;
		try {

            // To prod site
            String apiUrl = getString(R.string.API_PROD_SERVER_URL) + getString(R.string.API_RELATIVE_PATH) + "list/" + getString(R.string.API_CONFERENCE_ID) + "/scheduleevent";

			URLConnection conn;
			conn = new URL(apiUrl).openConnection();

			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestProperty("device-id", Utils.getUdid(getApplicationContext()));
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			int response = httpConn.getResponseCode();
			// Only HTTP 200 reaches parsing; any other status leaves published and stored events
			// unchanged and ends with the error log below.
			if (response == HttpURLConnection.HTTP_OK) {
				InputStream in = httpConn.getInputStream();
				BufferedReader rd = new BufferedReader(new InputStreamReader(in), 4096);
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}
				rd.close();

				// Use JSON handler to extract data from JSON file
				VokolEventFeedJSONHandler myParser = new VokolEventFeedJSONHandler();
				myParser.parse(sb.toString());

				Vokol myApp = (Vokol) getApplicationContext();

				// Sort events by start time
				List<VokolEvent> eventList = myParser.getEventList();
				// Collections.sort is stable, so events that compare as equal keep the order they
				// had in the feed.
				Collections.sort(eventList, new Comparator<VokolEvent>() {

					@Override
					@SuppressLint("SimpleDateFormat")
					public int compare(VokolEvent left, VokolEvent right) {
						int result = 0;
						// A new formatter for each comparison, so no parse state is shared between
						// calls.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try {
							Date startDate = df.parse(left.getStartTime());
							Date endDate = df.parse(right.getStartTime());
							// Equal instants give 0; otherwise an earlier left start gives -1 and
							// a later one 1, e.g. left at 09:00:00 and right at 10:30:00 on the
							// same day gives -1.
							if (!startDate.equals(endDate)) {
								result = startDate.before(endDate) ? -1 : 1;
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						return result;
					}
				});

				myApp.setListEvent(myParser.getEventList());

				// Any non-null list, even an empty one, clears all stored events; each event is
				// then written on its own, so a failing row is only logged.
				if (eventList != null) {
					DbUtils.dbDeleteEventAll(myApp);
					for (VokolEvent s : eventList) {
						try {
							DbUtils.dbReplaceEvent(myApp, s);
						} catch (Exception e){
							Log.e(TAG, e.toString());
						}
					}
				}
				successfulFeed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Vokol myApp = (Vokol) getApplicationContext();
			myApp.setExceptionMessage(e.toString());

			Log.e(TAG, e.toString());
		}

		if (!successfulFeed) {
            Log.e(TAG, "ERROR downloading EVENT feed");
		}

		// Inform broadcast receiver that the download is over (with either success or error)
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(getString(R.string.broadcast_action_event_feed_downloaded));
		getBaseContext().sendBroadcast(broadcastIntent);
	}
}
