/*
 * Downloads the business locations for the configured conference through the injected REST
 * template, publishes them on the application object and copies them into the local database.
 * onCreate must inject baseService before the worker thread reaches onHandleIntent, because the
 * request goes through it. Any exception is recorded on the application object and logged, and the
 * completion broadcast is sent in every case.
 */
package com.cyrolin.vokol.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolLocation;
import com.cyrolin.vokol.android.model.wrappers.VokolLocationWrapper;
import com.cyrolin.vokol.android.util.DbUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class VokolAreaFeedService extends IntentService {

	private static final String TAG = "VokolAreaFeedService";

	/**
	 * Filled by the application component in onCreate; it stays null until then.
	 */
	@Inject
	BaseService baseService;

	public VokolAreaFeedService() {	super("VokolAreaFeedService"); }

	@Override
	public void onCreate() {
		super.onCreate();
		((Vokol)getApplicationContext()).getApplicationComponent().inject(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
            // To prod site
            String apiUrl = getString(R.string.API_PROD_SERVER_URL) + getString(R.string.API_RELATIVE_PATH) + "list/" + getString(R.string.API_CONFERENCE_ID) + "/business";

			// The URL is server + relative path + "list/" + conference id + "/business"; the
			// template converts the response body into the wrapper.
			final VokolLocationWrapper wrapper = baseService.getRestTemplate().getForObject(apiUrl, VokolLocationWrapper.class);

			// Starts empty, so a null, failed or result-less wrapper publishes an empty list
			// instead of null.
			List<VokolLocation> locationsList = new ArrayList<>();
			if (wrapper != null && wrapper.isSuccess() && wrapper.getResult() != null) {
				locationsList.addAll(wrapper.getResult());
			}

			Vokol myApp = (Vokol) getApplicationContext();
			myApp.setmListLocations(locationsList);

			// Only a non-empty list replaces stored rows; an empty one leaves the previous
			// locations in the database.
			if (locationsList != null && locationsList.size() > 0) {
				DbUtils.dbDeleteLocationsAll(myApp);
				for (VokolLocation s : locationsList) {
					// Each row is written on its own, so a failing location is logged and skipped
					// while the rest are saved; the old rows are already deleted by then.
					try {
						DbUtils.dbReplaceLocations(myApp, s);
					} catch (Exception e){
						Log.e(TAG, e.toString());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Vokol myApp = (Vokol) getApplicationContext();
			myApp.setExceptionMessage(e.toString());
			Log.e(TAG, e.toString());
		}

		// Inform broadcast receiver that the download is over (with either success or error)
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(getString(R.string.broadcast_action_area_feed_downloaded));
		getBaseContext().sendBroadcast(broadcastIntent);		
	}
}
