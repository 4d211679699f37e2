/*
 * Shows the profile of the user that the application object holds as selected: name, contact
 * handle, title, company, description, up to ten interest boxes and a portrait. onCreateView fills
 * the text fields and, when no conference is held yet, requests one asynchronously; the conference
 * supplies only the hashtags for the tweet prefill built in viewClicked. onViewCreated reads the
 * application's interest list; when it is empty, it registers a receiver, starts the interest feed
 * service and shows a spinner, and the receiver later fills the boxes. The portrait loads once,
 * after the header container's first layout pass.
 */
package com.cyrolin.vokol.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.activity.MessageComposeActivity;
import com.cyrolin.vokol.android.model.VokolConference;
import com.cyrolin.vokol.android.model.VokolInterest;
import com.cyrolin.vokol.android.model.VokolUser;
import com.cyrolin.vokol.android.model.wrappers.ApiResponseRunnable;
import com.cyrolin.vokol.android.model.wrappers.VokolConferenceWrapper;
import com.cyrolin.vokol.android.service.ConferenceService;
import com.cyrolin.vokol.android.service.VokolInterestFeedService;
import com.cyrolin.vokol.android.util.ImageHelper;
import com.cyrolin.vokol.android.util.Utils;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.springframework.util.StringUtils;

public class ProfileDetailFragment extends VokolFragment {

    private static final String TAG = "ProfileDetailFragment";
    private static final String TAG_NO_DESCRIPTION = "No description entered.";
    private static final String HEADER_DESCRIPTION = "DESCRIPTION";
    private static final String HEADER_INTERESTS = "INTERESTS";
    private static final String TITLE = "PROFILE";

    /**
     * Interests read from the application object. Null or empty means none have arrived yet; the
     * receiver turns a null result into an empty list before the boxes are filled.
     */
    private List<VokolInterest> mListNavItem;
    /**
     * Set in onCreateView from the application's selected user and read later by the image load,
     * the interest matching and the tweet prefill, so those depend on onCreateView having run.
     */
    private VokolUser mUser;
    /**
     * Stays null until the async request in onCreateView returns a non-null wrapper; while it is
     * null the tweet prefill carries no hashtags.
     */
    private VokolConference    conference;

    /**
     * Only ever set to true, so once the load has started, a later view for the same instance does
     * not start it again.
     */
    private boolean loadProfileImageStarted = false;
    /**
     * Created only while waiting for the interest feed; dismissed by the receiver or in
     * onDestroyView, whichever runs first.
     */
    private ProgressDialog progressBar;
    IntentFilter intentFilter;
    Intent intent;

    @Inject
    ConferenceService conferenceService;

    public ProfileDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here, before onCreateView, which needs conferenceService.
        getVokol().getApplicationComponent().inject(this);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The selected user is dereferenced below without a null check, so one must be selected
        // before this fragment is shown.
        Vokol myApp = (Vokol) getActivity().getApplicationContext();
        mUser = myApp.getSelectedUser();

        View view = inflater.inflate(R.layout.fragment_profile_details, container, false);
        configureActionBar(TITLE, inflater);

        Button sendMessageButton = (Button) view.findViewById(R.id.send_message_button);
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG,"send message button clicked");
                Intent intent =  new Intent(getActivity(), MessageComposeActivity.class);
                startActivity(intent);
            }
        });

        TextView nameTextView = (TextView) view.findViewById(R.id.user_name);
        String displayName = "";

        String firstName = mUser.getFirstName();
        String lastName = mUser.getLastName();

        // Uses whichever name parts are non-empty: "Ana" and "Lee" give "Ana Lee", an empty first
        // name with "Lee" gives "Lee", and both empty fall back to the NO_NAME string resource.
        if(Utils.isStringEmpty(firstName)){
            if(Utils.isStringEmpty(lastName)){
                displayName = getResources().getString(R.string.NO_NAME);
            }
            else{
                displayName = lastName;
            }
        }
        else{
            if(Utils.isStringEmpty(lastName)){
                displayName = firstName;
            }
            else{
                displayName = firstName + ' ' + lastName;
            }
        }
        nameTextView.setText(displayName);

        TextView userTwitterTextView = (TextView) view.findViewById(R.id.user_twitter);
        // A null or blank contact hides the handle, and INVISIBLE keeps its space in the layout.
        // Otherwise the contact is trimmed and lowercased before Utils.prependAtSign, so " Sam "
        // is passed as "sam".
        if (null == mUser.getContact() || mUser.getContact().trim().isEmpty()) {
            userTwitterTextView.setVisibility(View.INVISIBLE);
        } else {
            String twitterString = Utils.prependAtSign(mUser.getContact().trim().toLowerCase());
            userTwitterTextView.setText(twitterString);
            userTwitterTextView.setVisibility(View.VISIBLE);
        }

        TextView userTitleTextView = (TextView) view.findViewById(R.id.user_title);
        userTitleTextView.setText(mUser.getTitle());

        TextView companyTextView = (TextView) view.findViewById(R.id.user_company);
        companyTextView.setText(mUser.getCompany());

        View profileParent = view.findViewById(R.id.profile_header_content_container);
        // Moves the header content to the end of its parent's child order, so it is drawn above
        // its siblings.
        profileParent.bringToFront();

        RelativeLayout sectionInterest = (RelativeLayout) view.findViewById(R.id.section_header_interests);
        TextView headerInterest = (TextView) sectionInterest.findViewById(R.id.header_text);
        headerInterest.setText(HEADER_INTERESTS);

        RelativeLayout sectionDescription = (RelativeLayout) view.findViewById(R.id.section_header_description);
        TextView headerDescription = (TextView) sectionDescription.findViewById(R.id.header_text);
        headerDescription.setText(HEADER_DESCRIPTION);

        String blurb = mUser.getDescription();
        if(Utils.isStringEmpty(blurb)){
            blurb = TAG_NO_DESCRIPTION;
        }

        TextView userDescriptionTextView = (TextView) view.findViewById(R.id.user_description);
        userDescriptionTextView.setText(blurb);

        // The callback sets the conference only for a non-null wrapper, so a failed request leaves
        // it null and the next onCreateView asks again.
        if(null == conference) {
            conferenceService.getResultAsync(new ApiResponseRunnable() {
                @Override
                public void run() {
                    VokolConferenceWrapper wrapper = (VokolConferenceWrapper) getWrapper();
                    if (null != wrapper) {
                        conference = wrapper.getResult();
                    }
                }
            }, uiHandler());
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Vokol myApp = (Vokol) getActivity().getApplicationContext();
        mListNavItem = myApp.getListInterest();
        // The boxes are filled even when the list is empty; that hides the whole interest table
        // until the receiver fills it.
        populateInterestBoxes();

        //popup for waiting if no elements in the interest feed
        if(mListNavItem == null || mListNavItem.size() == 0){

            // The receiver is registered before the service starts, so a broadcast sent as soon as
            // the feed arrives is not missed.
            intentFilter = new IntentFilter();
            intentFilter.addAction(getString(R.string.broadcast_action_interest_feed_downloaded));
            getActivity().registerReceiver(intentReceiver, intentFilter);

            Bundle b = new Bundle();
            intent = new Intent(getActivity(), VokolInterestFeedService.class);
            intent.putExtras(b);
            getActivity().startService(intent);

            progressBar = new ProgressDialog(getActivity());
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.setIndeterminate(true);
            progressBar.setMessage("Loading. Please wait...");
            progressBar.show();
        }

        final View container = view.findViewById(R.id.profile_header_container);
        // The first layout pass removes the listener, so it does not outlive this view.
        container.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        loadProfileImageOnce();
                    }
                });
    }

    /**
     * The image load starts at most once. It needs a view and a non-empty image URL.
     */
    private synchronized void loadProfileImageOnce() {
        if (!loadProfileImageStarted && null != getView() && !StringUtils.isEmpty(mUser.getImageUrl())) {
            loadProfileImageStarted = true;
            ImageView imageView = (ImageView) getView().findViewById(R.id.user_portrait);
            ImageView background = (ImageView) getView().findViewById(R.id.user_portrait_background);
            View container = getView().findViewById(R.id.profile_header_container);
            ImageHelper.loadProfileImages(background, imageView, container, mUser.getImageUrl(), getActivity());
        }
    }

    /**
     * Fills ten fixed boxes set out two per row in five rows. A row is shown only when the list
     * reaches the count of its second box, so interests appear in pairs. A list of 5 fills rows 1
     * and 2 with indices 0 to 3 and hides rows 3 to 5, so the fifth interest is never shown; a
     * list of 12 shows only the first ten. Views are looked up through getView().
     */
    private void populateInterestBoxes()
    {
        // Get the table layout

        LinearLayout tl = (LinearLayout)this.getView().findViewById(R.id.tableLayout1);


        if(mListNavItem == null || mListNavItem.size() == 0)
        {
            tl.setVisibility(View.GONE);
            return;
        }
        tl.setVisibility(View.VISIBLE);

        int listSize = mListNavItem.size();
        TextView tv;
        // Starts at -1 and is incremented before each box, so the shown boxes take indices 0, 1, 2
        // and so on with no gaps.
        int i = -1;

        if(listSize >= 2)
        {
            i++;
            tv = (TextView)this.getView().findViewById(R.id.interest_1).findViewById(R.id.interest_text);
            populateInterestBox(i, tv);

            i++;
            tv = (TextView)this.getView().findViewById(R.id.interest_2).findViewById(R.id.interest_text);
            populateInterestBox(i, tv);
        }
        else
        {
            ViewGroup tb = (ViewGroup) this.getView().findViewById(R.id.table_row_1);
            tb.setVisibility(View.GONE);
        }

        if(listSize >= 4)
        {
            i++;
            tv = (TextView)this.getView().findViewById(R.id.interest_3).findViewById(R.id.interest_text);
            populateInterestBox(i, tv);

            i++;
            tv = (TextView)this.getView().findViewById(R.id.interest_4).findViewById(R.id.interest_text);
            populateInterestBox(i, tv);
        }
        else
        {
            ViewGroup tb = (ViewGroup) this.getView().findViewById(R.id.table_row_2);
            tb.setVisibility(View.GONE);
        }

        if(listSize >= 6)
        {
            i++;
            tv = (TextView)this.getView().findViewById(R.id.interest_5).findViewById(R.id.interest_text);
            populateInterestBox(i, tv);

            i++;
            tv = (TextView)this.getView().findViewById(R.id.interest_6).findViewById(R.id.interest_text);
            populateInterestBox(i, tv);
        }
        else
        {
            ViewGroup tb = (ViewGroup) this.getView().findViewById(R.id.table_row_3);
            tb.setVisibility(View.GONE);
        }

        if(listSize >= 8)
        {
            i++;
            tv = (TextView)this.getView().findViewById(R.id.interest_7).findViewById(R.id.interest_text);
            populateInterestBox(i, tv);

            i++;
            tv = (TextView)this.getView().findViewById(R.id.interest_8).findViewById(R.id.interest_text);
            populateInterestBox(i, tv);
        }
        else
        {
            ViewGroup tb = (ViewGroup) this.getView().findViewById(R.id.table_row_4);
            tb.setVisibility(View.GONE);
        }

        if(listSize >= 10)
        {
            i++;
            tv = (TextView)this.getView().findViewById(R.id.interest_9).findViewById(R.id.interest_text);
            populateInterestBox(i, tv);

            i++;
            tv = (TextView)this.getView().findViewById(R.id.interest_10).findViewById(R.id.interest_text);
            populateInterestBox(i, tv);
        }
        else
        {
            ViewGroup tb = (ViewGroup) this.getView().findViewById(R.id.table_row_5);
            tb.setVisibility(View.GONE);
        }
    }

    private void populateInterestBox(int i, TextView tv)
    {
        VokolInterest interest = null;

        // Any exception from get, such as an index past the end, leaves interest null, and the box
        // is then made INVISIBLE.
        try
        {
            interest = mListNavItem.get(i);
        }
        catch(Exception e)
        {

        }

        if(interest != null)
        {
            String name = interest.getName();
            tv.setText(name);
            // The box is enabled when its name equals an entry of the user's comma-separated
            // interests, as judged by Utils.isStringEqual. Entries are not trimmed: "Art, Music"
            // splits into "Art" and " Music". A box with no match keeps the enabled state from the
            // layout.
            String interestCsv = mUser.getInterestCsv();


            if(!Utils.isStringEmpty(interestCsv))
            {
                String[] selectedInterests = interestCsv.split(",");

                try {
                    for (int ii = 0; ii < selectedInterests.length; ii++) {
                        if (Utils.isStringEqual(selectedInterests[ii], name)) {
                            tv.setEnabled(true);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
        else
        {
            tv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // The receiver stays registered while the screen is stopped, so interests that arrive
        // meanwhile still fill the boxes.
        if(progressBar != null && progressBar.isShowing())
            progressBar.dismiss();
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered because the list was not empty, or was already removed in onReceive; the
        // empty catch absorbs both.
        try{
            getActivity().unregisterReceiver(intentReceiver);
        }
        catch(Exception e){}
    }


    /**
     * Acts on the first broadcast only. It dismisses the spinner, unregisters itself, reloads the
     * list from the application object and refills the boxes; a null list becomes empty, which
     * hides the table.
     */
    private BroadcastReceiver intentReceiver  = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){

            if(progressBar != null && progressBar.isShowing())
                progressBar.dismiss();

            getActivity().unregisterReceiver(intentReceiver);
            Vokol myApp = (Vokol) getActivity().getApplicationContext();
            mListNavItem = myApp.getListInterest();

            if(mListNavItem == null)
                mListNavItem = new ArrayList<VokolInterest>();

            populateInterestBoxes();
        }
    };

    @Override
    public void viewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_twitter:
                TweetComposer.Builder builder = new TweetComposer.Builder(getActivity());
                StringBuilder prefillStringBuilder = new StringBuilder();
                if (!StringUtils.isEmpty(mUser.getContact())) {
                    prefillStringBuilder.append(mUser.getContact().startsWith("@") ? mUser.getContact() : "@" + mUser.getContact());
                }
                if (conference != null && conference.getTwitterHashTags() != null && conference.getTwitterHashTags().size() > 0) {
                    prefillStringBuilder.append(" ");
                    prefillStringBuilder.append(TextUtils.join(" ", conference.getTwitterHashTags()));
                }
                if (!StringUtils.isEmpty(prefillStringBuilder.toString())) {
                    prefillStringBuilder.append("\n");
                }

                builder.text(prefillStringBuilder.toString());
                builder.show();
                break;
            default:
        }
    }
}
