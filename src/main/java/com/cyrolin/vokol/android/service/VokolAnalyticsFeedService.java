package com.cyrolin.vokol.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolAnalytics;
import com.cyrolin.vokol.android.model.wrappers.VokolAnalyticsWrapper;
import com.cyrolin.vokol.android.util.DbUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Populate the database with a Vokol Analytics Feed
 */
public class VokolAnalyticsFeedService extends IntentService {

    private static final String TAG = "VokolAnalyticsService";

    @Inject
    BaseService baseService;

    /**
     * <P>
     * Constructor for a 'VokolAnalyticsFeedService' object.
     * </p>
     */
    public VokolAnalyticsFeedService() {
        super("VokolAnalyticsService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((Vokol)getApplicationContext()).getApplicationComponent().inject(this); // Dagger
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
     * Service call method to request the analytics list and replace the stored analytics with it.
     * </p>
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String url = getString(R.string.API_PROD_SERVER_URL) + getString(R.string.API_RELATIVE_PATH)
                    + "list/" + getString(R.string.API_CONFERENCE_ID) + "/analytics";
            VokolAnalyticsWrapper wrapper = baseService.getRestTemplate().getForObject(url, VokolAnalyticsWrapper.class);
            List<VokolAnalytics> listAnalytics = new ArrayList<>();
            if (wrapper != null && wrapper.isSuccess() && wrapper.getResult() != null) {
                listAnalytics.addAll(wrapper.getResult());
            }
            Vokol myApp = (Vokol) getApplicationContext();
            myApp.setmListAnalytics(listAnalytics);
            if (listAnalytics.size() > 0) {
                // Get rid of the stored analytics so that we have a one to one with the Vokol app
                DbUtils.dbDeleteAnalyticsAll(myApp);
                for (VokolAnalytics vokolAnalytics : listAnalytics) {
                    try {
                        DbUtils.dbReplaceAnalytics(myApp, vokolAnalytics);
                    } catch (Exception e) {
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
        // Broadcast an Intent to indicate that we've updated the database and any observers
        // should go ahead and pull out data.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(getString(R.string.broadcast_action_analytics_feed_downloaded)); // pay attention to this broadcast action
        getBaseContext().sendBroadcast(broadcastIntent);
    }
}
