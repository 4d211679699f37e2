/*
 * Shows sponsors grouped under category headers in a sectioned list with a pinned header.
 * onViewCreated registers a receiver for the sponsor-feed broadcast, starts the feed service and
 * shows a spinner. When the broadcast arrives, the receiver reads the mixed list of categories and
 * sponsors from the application object, splits out the sponsors, maps each sponsor position to a
 * section index, installs the adapter and closes the spinner. The adapter's rows are the sponsors
 * only, while categories act as sections; its methods read the three fields the receiver fills,
 * and the adapter is set only after they are filled. Tapping a sponsor with a non-empty URL opens
 * it with an ACTION_VIEW intent.
 */
package com.cyrolin.vokol.android.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolDisplayOrderedObject;
import com.cyrolin.vokol.android.model.VokolSponsor;
import com.cyrolin.vokol.android.model.VokolSponsorCategory;
import com.cyrolin.vokol.android.service.VokolSponsorCategoryFeedService;
import com.cyrolin.vokol.android.util.Utils;
import com.cyrolin.vokol.android.view.AmazingAdapter;
import com.cyrolin.vokol.android.view.AmazingListView;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.StringUtils;

public class SponsorListFragment extends VokolFragment {

    private static final String TITLE = "SPONSORS";
    private AmazingListView amazingListView;
    /**
     * Key is a sponsor's index in sponsors and value is the index of its category in
     * getSections(); a missing key reads as 0 through SparseIntArray.get.
     */
    private SparseIntArray sectionsForPosition;
    /**
     * Categories and sponsors in display order, as held by the application object; it is never
     * null once the receiver has run.
     */
    private List<VokolDisplayOrderedObject> sponsorsAndCategories;
    /**
     * Only the sponsors from sponsorsAndCategories, in the same relative order; adapter rows and
     * the click listener's position index straight into this list.
     */
    private List<VokolSponsor> sponsors;
    private ProgressDialog progressBar;

    // broadcast intent and receiver
    private Intent intent;
    private IntentFilter intentFilter;
    /**
     * Handles one broadcast per registration: it unregisters itself first, so a later broadcast is
     * ignored unless onViewCreated registers the receiver again.
     */
    private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // the sponsor feed has arrived, stop listening for it
            getActivity().unregisterReceiver(intentReceiver);

            final Vokol myApp = (Vokol) getActivity().getApplicationContext();
            // The data is read from the application object; nothing carried in the received intent
            // is used.
            sponsorsAndCategories = myApp.getmListSponsorCategories();

            // A null or empty feed becomes an empty list and a toast, so the adapter below is
            // still installed with no rows and the spinner is still dismissed.
            if (sponsorsAndCategories == null || sponsorsAndCategories.size() < 1) {
                sponsorsAndCategories = new ArrayList<>();
                Utils.showVokolToast(getActivity(), R.string.NO_SPONSORS, Toast.LENGTH_SHORT);
            }

            sectionsForPosition = new SparseIntArray();
            sponsors = new ArrayList<>();

            for (final VokolDisplayOrderedObject item : sponsorsAndCategories) {
                // This is an exact class comparison, so an instance of a subclass of VokolSponsor
                // or VokolSponsorCategory counts neither as a sponsor here nor as a section below.
                if (item.getClass().equals(VokolSponsor.class))
                    sponsors.add((VokolSponsor) item);
            }

            // map each sponsor position to the index of its category section
            int sectionIndex = 0;
            // Example: for [C0, S0, S1, C1, S2], C0 sits at index 0, which equals sectionIndex 0,
            // so there is no increment; S0 and S1 map to 0, C1 at index 3 raises sectionIndex to
            // 1, and S2 maps to 1. Only a category at index 0 is passed over; each later one
            // increments.
            for (final VokolDisplayOrderedObject item : sponsorsAndCategories) {
                final int index = sponsorsAndCategories.indexOf(item);
                if (item.getClass().equals(VokolSponsorCategory.class)) {
                    // If the list opens with a sponsor, as in [S0, C0, S1], S0 gets section 0 and
                    // C0 at index 1 raises the index to 1 while getSections() holds only C0, so
                    // the adapter's bounds checks give S1 an empty header.
                    if (index != sectionIndex)
                        sectionIndex++;
                } else {
                    // indexOf returns the first equal element, so for a sponsor listed twice only
                    // the first position is mapped; the later position is absent and reads as
                    // section 0.
                    sectionsForPosition.put(sponsors.indexOf(item), sectionIndex);
                }
            }
            amazingListView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.amazing_listview_section_header, amazingListView, false));
            amazingListView.setAdapter(new SponsorsAdapter());

            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle state) {
        final View v = inflater.inflate(R.layout.amazing_listview, root, false);

        configureActionBar(TITLE, inflater);

        amazingListView = (AmazingListView) v;

        // The click position is used directly as an index into sponsors, matching the adapter's
        // rows. Any exception, such as having no activity that can handle the URL, is only
        // printed.
        amazingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                try {
                    final VokolSponsor sponsor = sponsors.get(position);
                    if (!StringUtils.isEmpty(sponsor.getUrl())) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getUrl()));
                        SponsorListFragment.this.startActivity(browserIntent);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });

        v.setBackgroundColor(getResources().getColor(R.color.white_plain));
        return (v);
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);

        Vokol myApp = (Vokol) getActivity().getApplicationContext();
        // Clears the application's stored exception message before a new load starts.
        myApp.setExceptionMessage("");

        // listen for the sponsor feed and start downloading it
        intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.broadcast_action_sponsor_feed_downloaded));
        // The receiver is registered before the service is started, so a broadcast sent as soon as
        // the feed is ready finds it in place.
        getActivity().registerReceiver(intentReceiver, intentFilter);
        intent = new Intent(getActivity(), VokolSponsorCategoryFeedService.class);
        getActivity().startService(intent);

        // show loading data dialog
        progressBar = new ProgressDialog(getActivity());
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.setMessage("Loading. Please wait...");
        // The dialog is closed either by the receiver once the data arrives or by onDestroyView.
        progressBar.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        // The receiver may already have unregistered itself in onReceive. A second unregister
        // throws, and that exception is ignored here. A feed that arrives while the screen is
        // stopped is still delivered.
        try {
            getActivity().unregisterReceiver(intentReceiver);
        } catch (final Exception e) {

        }
    }

    /**
     * Adapter over sponsors only: categories never take a row and appear only through
     * getSections() as inline or pinned section headers.
     */
    private class SponsorsAdapter extends AmazingAdapter {


        @Override
        public int getCount() {
            return sponsors.size();
        }

        @Override
        public VokolSponsor getItem(final int position) {
            return (sponsors.get(position));
        }

        @Override
        public long getItemId(final int position) {
            return (position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the list ask isEnabled for each row.
            return (false);
        }

        @Override
        public boolean isEnabled(final int position) {
            // A row is enabled only when its sponsor has a non-empty URL, which is the same test
            // the click listener uses; an out-of-range position is caught and yields false.
            boolean enabled = false;
            try {
                final VokolSponsor sponsor = sponsors.get(position);
                enabled = !(StringUtils.isEmpty(sponsor.getUrl()));
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return (enabled);
        }

        @Override
        protected void bindSectionHeader(final View view, final int position, final boolean displaySectionHeader) {
            final TextView lSectionHeader = (TextView) view.findViewById(R.id.amazing_listview_header);
            lSectionHeader.setBackgroundColor(getResources().getColor(R.color.white_plain));
            if (displaySectionHeader) {
                lSectionHeader.setVisibility(View.VISIBLE);
                lSectionHeader.setText(getHeaderText(position));
            } else {
                lSectionHeader.setVisibility(View.GONE);
            }
        }

        @Override
        public View getAmazingView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_sponsor, parent, false);
            }
            final ImageView sponsorLogo = (ImageView) convertView.findViewById(R.id.list_item_sponsor_logo);
            final TextView sponsorDescription = (TextView) convertView.findViewById(R.id.list_item_sponsor_description);
            final TextView sponsorTitle = (TextView) convertView.findViewById(R.id.list_item_sponsor_title);
            final View sponsorDetailsHolder = convertView.findViewById(R.id.list_item_sponsor_details_holder);
            final VokolSponsor sponsor = sponsors.get(position);

            // set views with object data
            ImageLoader.getInstance().displayImage(sponsor.getLogo_url(), sponsorLogo);
            sponsorTitle.setText(sponsor.getName());
            sponsorDescription.setText(sponsor.getDescription());

            // get category for this item
            Object[] sections = getSections();
            final int section = getSectionForPosition(position);
            // The guard covers an empty category list and a section index past the end, as in a
            // list that opens with a sponsor. In that case the details view keeps whatever
            // visibility a reused row had.
            if (sections != null && sections.length > 0 && section < sections.length) {
                VokolSponsorCategory category = (VokolSponsorCategory) sections[section];
                if (category != null && category.isShow_description()) {
                    // make details view visible
                    sponsorDetailsHolder.setVisibility(View.VISIBLE);
                } else {
                    // hide details view
                    sponsorDetailsHolder.setVisibility(View.GONE);
                }
            }

            return (convertView);
        }

        @Override
        public void configurePinnedHeader(final View header, final int position, final int alpha) {
            header.setBackgroundColor(getResources().getColor(R.color.white_plain));
            ((TextView) header).setText(getHeaderText(position));
        }

        /**
         * Finds the category through sectionsForPosition and getSections(); it returns an empty
         * string when there is no category at that section or the category has no name.
         */
        private String getHeaderText(final int position) {
            Object[] sections = getSections();
            final int section = getSectionForPosition(position);
            if (sections != null && sections.length > 0 && section < sections.length) {
                VokolSponsorCategory category = (VokolSponsorCategory) sections[section];
                if (category != null && category.getName() != null) {
                    return category.getName();
                }
            }
            return "";
        }

        @Override
        protected void onNextPageRequested(final int page) {
        }

        @Override
        public int getPositionForSection(final int section) {
            // Linear scan that returns the first sponsor position whose section matches. It
            // returns 0 when the section has no sponsors, e.g. C0 in [C0, C1, S0], where S0 maps
            // to section 1.
            int checkSection = -1;
            for (final VokolSponsor sponsor : sponsors) {
                final int position = sponsors.indexOf(sponsor);
                checkSection = sectionsForPosition.get(position);
                if (checkSection == section)
                    return position;
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(final int position) {
            return (sectionsForPosition.get(position));
        }

        @Override
        public Object[] getSections() {

            // Rebuilt on every call from sponsorsAndCategories in display order, so index i holds
            // the i-th category.
            final List<Object> sectionsList = new ArrayList<Object>();
            for (final VokolDisplayOrderedObject item : sponsorsAndCategories) {
                if (item.getClass().equals(VokolSponsorCategory.class)) {
                    sectionsList.add(item);
                }
            }
            return (sectionsList.toArray());
        }
    }
}
