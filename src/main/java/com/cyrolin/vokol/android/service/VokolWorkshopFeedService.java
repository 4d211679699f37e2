/*
 * Downloads the conference's workshop list on IntentService's worker thread and mirrors it both in
 * application memory and in the local database. The "list/<conference id>/workshop" URL is fetched
 * by GET with a device-id header. On HTTP 200 the body is parsed by VokolWorkshopFeedJSONHandler,
 * the list is set on the Vokol application, and a non-empty list replaces all stored workshop
 * rows. Afterwards the service logs an error if the feed failed, and always broadcasts the
 * workshop-downloaded action.
 */
package com.cyrolin.vokol.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolWorkshop;
import com.cyrolin.vokol.android.service.handler.VokolWorkshopFeedJSONHandler;
import com.cyrolin.vokol.android.util.DbUtils;
import com.cyrolin.vokol.android.util.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;

/**
 * Downloads the VokolWorkshopList from the Vokol API.
 */
public class VokolWorkshopFeedService extends IntentService {

    final static private String TAG = "VokolWorkshopFeedService";

    /**
     * VOKOL API Server urls
     */
    URL urls[];

    /**
     * Names the IntentService worker thread.
     */
    public VokolWorkshopFeedService() {
        super("VokolWorkshopFeedService");
    }

    /**
     * Binding is not supported; only start intents trigger work.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /*
     * called asynchronously
     * 
     * @see
     * android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        boolean successfulFeed = false;

        try { 
            String apiUrl 
                = getString(R.string.API_PROD_SERVER_URL) 
                + getString(R.string.API_RELATIVE_PATH) 
                + "list/" + getString(R.string.API_CONFERENCE_ID) 
                + "/" + "workshop";
            URLConnection conn = new URL(apiUrl).openConnection();
            HttpURLConnection httpConn = (HttpURLConnection)conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            // Request properties and the method only have to be set before connect(), so their
            // order here does not matter.
            httpConn.setRequestProperty("device-id", Utils.getUdid(getApplicationContext()));
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            // Get the response code
            int response = httpConn.getResponseCode();
            // We successfully got a result
            if(response == HttpURLConnection.HTTP_OK) {
                InputStream in = httpConn.getInputStream();
                // Fast buffer read??
                BufferedReader rd = new BufferedReader(new InputStreamReader(in), 4096);
                StringBuilder sb = new StringBuilder();
                String line = null;
                // The read call blocks until there's data
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                rd.close();
                // The feed came down ok :-)
                VokolWorkshopFeedJSONHandler myParser = new VokolWorkshopFeedJSONHandler();
                myParser.parse(sb.toString());
                Vokol myApp = (Vokol)this.getApplicationContext();
                List<VokolWorkshop> workshopList = myParser.getWorkshopList();
                // Set the Workshops in application state/global memory here
                myApp.setListWorkshop(myParser.getWorkshopList());
                // The stored rows are wiped only when the new list has entries, so an empty or
                // null parse leaves the previous workshops in the database.
                if (workshopList != null && workshopList.size() > 0) {
                    // cleanup db here
                    DbUtils.dbDeleteWorkshopAll(myApp);
                    Iterator<VokolWorkshop> itr = workshopList.iterator();
                    while (itr.hasNext()) {
                        VokolWorkshop s = itr.next();
                        // Each row is written on its own, so one failing workshop is logged and
                        // skipped while the rest are still saved.
                        try {
                            DbUtils.dbReplaceWorkshop(myApp, s);
                        }
                        catch(Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                }
                successfulFeed = true;
            }
        }

        catch(Exception e) {
            e.printStackTrace();
            Vokol myApp = (Vokol)this.getApplicationContext();
            myApp.setExceptionMessage(e.toString());
            Log.e(TAG, e.toString());
        }
        // Flags both a non-200 reply and an exception, since successfulFeed is set only at the end
        // of the HTTP 200 path.
        if(!successfulFeed) {
            Log.e(TAG, "ERROR downloading WORKSHOP feed");
        }

        // Sent on every path, so listeners always learn that the attempt has finished.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(getString(R.string.broadcast_action_workshop_feed_downloaded));
        getBaseContext().sendBroadcast(broadcastIntent);
    }
}
