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

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;

/**
 * Downloads the conference's speaker list and stores it in the database.
 */
public class TwitterFeedService extends IntentService {

	private static final String TAG = "TwitterFeedService";

	URL[] urls;

	/**
	 * <P>
	 * Constructor for a 'TwitterFeedService' object.
	 * </p>
	 */
	public TwitterFeedService() {
		super("TwitterFeedService");
	}

	/**
	 * <P>
	 * Binding is not supported.
	 * </p>
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * <P>
	 * Service call method to request the speaker list and replace the stored speakers with it.
	 * </p>
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		boolean successfulFeed = false;
		
		try {
			String url = getString(R.string.API_PROD_SERVER_URL) + getString(R.string.API_RELATIVE_PATH) 
					+ "list/" + getString(R.string.API_CONFERENCE_ID) + "/speaker";
			URL myUrl = new URL(url);
			URLConnection conn = myUrl.openConnection();

			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			int response = httpConn.getResponseCode();

			if (response == HttpURLConnection.HTTP_OK) {
				InputStream in = httpConn.getInputStream();
				BufferedReader rd = new BufferedReader(new InputStreamReader(in), 4096);
				String line = null;
				StringBuilder sb = new StringBuilder();
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}
				rd.close();
				
				VokolSpeakerFeedJSONHandler myParser = new VokolSpeakerFeedJSONHandler();
				myParser.parse(sb.toString());

				Vokol myApp = (Vokol) getApplicationContext();

				List<VokolSpeaker> listSpeaker = myParser.getSpeakerList();
				myApp.setListSpeaker(myParser.getSpeakerList());
				
				if (listSpeaker != null && listSpeaker.size() > 0) { // only update database if we have new data from Vokol
					// Get rid of the speakers so that we have a one to one with the Vokol app
					DbUtils.dbDeleteSpeakerAll(myApp);
					for (Iterator<VokolSpeaker> itr = listSpeaker.iterator(); itr.hasNext(); ) {
						VokolSpeaker s = itr.next();
						try {
							DbUtils.dbReplaceSpeaker(myApp, s);
						} catch (Exception e) {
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
		// Broadcast an Intent to indicate that we've updated the database and any observers 
		// should go ahead and pull out data.
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(getString(R.string.broadcast_action_twitter_feed_downloaded)); // pay attention to this broadcast action
		getBaseContext().sendBroadcast(broadcastIntent);
	}
}
