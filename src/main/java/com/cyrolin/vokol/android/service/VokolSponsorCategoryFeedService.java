/*
 * Fetches sponsor categories with their sponsors and stores them on the application object as one
 * flat list in display order. onHandleIntent uses the injected BaseService's RestTemplate to map
 * the response to a VokolSponsorCategoryWrapper. It keeps the wrapper's result only when the
 * wrapper reports success, then sorts the categories and each category's sponsors by display
 * order. Each category sits just before its own sponsors, so categories with orders 2 and 1 give
 * the order-1 category, its sponsors, then the order-2 category and its sponsors. A completion
 * broadcast is sent whether or not the fetch worked.
 */
package com.cyrolin.vokol.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolDisplayOrderedObject;
import com.cyrolin.vokol.android.model.VokolSponsor;
import com.cyrolin.vokol.android.model.VokolSponsorCategory;
import com.cyrolin.vokol.android.model.wrappers.VokolSponsorCategoryWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class VokolSponsorCategoryFeedService extends IntentService {

    private static final String TAG = "VokolSponsorFeedService";

    public VokolSponsorCategoryFeedService() {
        super(TAG);
    }

    /**
     * Filled in onCreate through the application component; onCreate runs before any
     * onHandleIntent, so the field is set by the time requests are handled.
     */
    @Inject
    BaseService baseService;

    @Override
    public void onCreate() {
        super.onCreate();
        ((Vokol) getApplicationContext()).getApplicationComponent().inject(this);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {

            String api_url_for_fetching_sponsor_category_feed = "http://api.conference.example/index.php/api/list/12/sponsorcategory";

            VokolSponsorCategoryWrapper vokolSponsorCategoryWrapper = baseService.getRestTemplate().getForObject(api_url_for_fetching_sponsor_category_feed, VokolSponsorCategoryWrapper.class);
            List<VokolSponsorCategory> categoriesAndSponsors = new ArrayList<VokolSponsorCategory>();
            // A null wrapper, a failed flag or a null result all leave the list empty, and that
            // empty list is still stored below, replacing any sponsors stored earlier.
            if (vokolSponsorCategoryWrapper != null && vokolSponsorCategoryWrapper.isSuccess() && vokolSponsorCategoryWrapper.getResult() != null) {
                categoriesAndSponsors.addAll(vokolSponsorCategoryWrapper.getResult());
            }

            Vokol myApp = (Vokol) getApplicationContext();
            List<VokolDisplayOrderedObject> displayOrderedSponsors = new ArrayList<VokolDisplayOrderedObject>();

            // Categories, and the sponsors within each category, are sorted by display order.
            // Collections.sort is stable, so equal orders keep the feed's order.
            Comparator<VokolDisplayOrderedObject> byDisplayOrder = new Comparator<VokolDisplayOrderedObject>() {
                @Override
                public int compare(VokolDisplayOrderedObject lhs, VokolDisplayOrderedObject rhs) {
                    // Integer.compare avoids the overflow that subtracting two display orders
                    // could cause.
                    return Integer.compare(lhs.getDisplay_order(), rhs.getDisplay_order());
                }
            };
            Collections.sort(categoriesAndSponsors, byDisplayOrder);

            for (VokolSponsorCategory sponsorCategory : categoriesAndSponsors) {
                displayOrderedSponsors.add(sponsorCategory);
                // Each category's sponsors are sorted before they are appended, so the flat list
                // is ordered within every category as well as across categories.
                Collections.sort(sponsorCategory.getSponsors(), byDisplayOrder);
                for (VokolSponsor sponsor : sponsorCategory.getSponsors()) {
                    displayOrderedSponsors.add(sponsor);
                }
            }
            myApp.setmListSponsorCategories(displayOrderedSponsors);


        } catch (Exception e) {
            e.printStackTrace();
            Vokol myApp = (Vokol) getApplicationContext();
            myApp.setExceptionMessage(e.toString());
            Log.e(TAG, e.toString());
        }

        Intent broadcastIntent = new Intent();
//set the broadcast action
        broadcastIntent.setAction(
                getString(R.string.broadcast_action_sponsor_feed_downloaded));

//broadcast the completion
        getBaseContext().sendBroadcast(broadcastIntent);
    }
}
