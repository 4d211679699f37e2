/*
 * Shows a Twitter search timeline for the current conference, with a compose-tweet button in the
 * action bar. onCreate injects ConferenceService. onCreateView either reuses a conference already
 * loaded or fetches it asynchronously behind a loading dialog; in both cases it builds the search
 * query from the conference's Twitter name and hash tags and installs a timeline adapter. onResume
 * refreshes that adapter, and the compose button prefills the tweet with the hash tags.
 */
package com.cyrolin.vokol.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.model.VokolConference;
import com.cyrolin.vokol.android.model.wrappers.ApiResponseRunnable;
import com.cyrolin.vokol.android.model.wrappers.VokolConferenceWrapper;
import com.cyrolin.vokol.android.service.ConferenceService;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetui.SearchTimeline;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;

import javax.inject.Inject;

import org.springframework.util.StringUtils;

public class TwitterListFragment extends VokolListFragment {

    private static final String TITLE = "TWITTER";

    /**
     * Null until the async fetch delivers it; because it is kept on the instance, a recreated view
     * skips the fetch.
     */
    private VokolConference conference;

    /**
     * Package-private, so the members injector in this package can assign it directly.
     */
    @Inject
    ConferenceService conferenceService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView, which calls conferenceService.
        getVokol().getApplicationComponent().inject(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup root, Bundle state) {
        final View v = inflater.inflate(R.layout.vokol_listview_white_dividers, root, false);

        configureActionBar(TITLE, inflater);

        if (conference == null) {
            showLoadingDialog();

            // The callback is posted through uiHandler(), so it updates the adapter and dialog on
            // the thread that created the handler. A null wrapper leaves conference null, and the
            // search is still configured with an empty query and the dialog is still hidden.
            conferenceService.getResultAsync(new ApiResponseRunnable() {
                @Override
                public void run() {
                    VokolConferenceWrapper wrapper = (VokolConferenceWrapper) getWrapper();

                    if (wrapper != null) {
                        conference = wrapper.getResult();
                    }

                    configureTwitterSearch();
                    hideLoadingDialog();
                }
            }, uiHandler());
        } else {
            configureTwitterSearch();
        }

        return (v);
    }

    private void configureTwitterSearch() {
        SearchTimeline searchTimeline = new SearchTimeline.Builder()
                .query(getTwitterQuery())
                .maxItemsPerRequest(100)
                .build();

        final TweetTimelineListAdapter adapter = new TweetTimelineListAdapter.Builder(getActivity())
                .setTimeline(searchTimeline)
                .setViewStyle(R.style.tw__TweetLightWithActionsStyle)
                .build();

        setListAdapter(adapter);
    }

    private String getTwitterQuery() {
        // Stays empty when there is no conference or its Twitter name is empty; hash tags are not
        // searched on their own.
        String query = "";
        if (conference != null && !StringUtils.isEmpty(conference.getTwitterName())) {
            // Example: the name "conf" with tags ["java", "#android"] gives "from:conf OR #java OR
            // #android"; a # is added only to tags that lack one.
            StringBuilder sb = new StringBuilder("from:" + conference.getTwitterName());

            // add on the hash tags if available
            if (conference.getTwitterHashTags() != null && conference.getTwitterHashTags().size() > 0) {
                StringBuilder sb1 = new StringBuilder();
                for (final String tag : conference.getTwitterHashTags()) {
                    sb1.append(" OR ").append(tag.startsWith("#") ? "" : "#").append(tag);
                }
                sb.append(sb1);
            }

            query = sb.toString();
        }

        return query;
    }

    @Override
    @SuppressLint("InflateParams")
    protected void configureActionBar(String title, LayoutInflater inflater) {
        // Unlike the base version, this inflates the bar even when there is no support action bar;
        // only attaching it depends on one.
        final RelativeLayout actionBar = (RelativeLayout) inflater.inflate(R.layout.actionbar_custom_view_right_image_button, null, false);
        final TextView actionbarTitle = (TextView) actionBar.findViewById(R.id.actionbar_custom_view_title);
        actionbarTitle.setText(title);
        final ImageButton bt = (ImageButton) actionBar.findViewById(R.id.actionbar_custom_button_image);
        bt.setImageResource(R.drawable.icon_compose_tweet);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setCustomView(actionBar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getListAdapter() != null) {
            final TweetTimelineListAdapter adapter = (TweetTimelineListAdapter) getListAdapter();
            // Reloads the timeline each time the fragment resumes, passing no callback for the
            // result.
            adapter.refresh(null);
        }
    }

    @Override
    public void viewClicked(View view) {
        switch (view.getId()) {
            // This id belongs to the button in the action bar layout that configureActionBar
            // inflates.
            case R.id.actionbar_custom_button_image:
                final TweetComposer.Builder builder = new TweetComposer.Builder(getActivity());
                if (conference != null && conference.getTwitterHashTags() != null && conference.getTwitterHashTags().size() > 0) {
                    // Tags are joined with spaces exactly as stored, without the # that
                    // getTwitterQuery adds, and followed by a newline.
                    builder.text(TextUtils.join(" ", conference.getTwitterHashTags()) + "\n");
                }
                builder.show();
                break;
        }
    }
}
