/*
 * Shows the profile of the speaker held as selected by the application object, with a
 * biography/notes toggle, a per-speaker note stored in the database, a share action for that note
 * and a tweet composer prefilled with the handle and conference hashtags. onCreate injects
 * conferenceService, then onCreateView reads mSpeaker and its stored note, fills the views, wires
 * the listeners and starts an async conference fetch whose result viewClicked uses later.
 * speakerNote is shared by the text watcher, the share click and updateShareButtonState, and every
 * edit writes the whole note back to the database. The profile image loads only after the first
 * layout pass set up in onViewCreated.
 */
package com.cyrolin.vokol.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.model.VokolConference;
import com.cyrolin.vokol.android.model.VokolSpeaker;
import com.cyrolin.vokol.android.model.VokolSpeakerNote;
import com.cyrolin.vokol.android.model.wrappers.ApiResponseRunnable;
import com.cyrolin.vokol.android.model.wrappers.VokolConferenceWrapper;
import com.cyrolin.vokol.android.service.ConferenceService;
import com.cyrolin.vokol.android.util.DbUtils;
import com.cyrolin.vokol.android.util.ImageHelper;
import com.cyrolin.vokol.android.util.Utils;
import com.cyrolin.vokol.android.view.SegmentedGroup;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import javax.inject.Inject;

import org.springframework.util.StringUtils;

public class SpeakerDetailFragment extends VokolFragment implements RadioGroup.OnCheckedChangeListener {

    private static final String TITLE = "PROFILE";

    /**
     * Set from the application's selected speaker in onCreateView; every later callback uses the
     * value read there.
     */
    private VokolSpeaker mSpeaker;

    private EditText notesText;
    private Button shareButton;
    /**
     * Null until a stored note is found or the first edit creates one; after that the same object
     * is mutated and rewritten.
     */
    private VokolSpeakerNote speakerNote;
    private TextView bioSection;
    /**
     * Stays null until the async fetch returns a wrapper, and viewClicked then leaves out the
     * hashtags.
     */
    private VokolConference conference;

    // Injected by Dagger.
    @Inject
    ConferenceService conferenceService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before onCreateView, which calls conferenceService.
        getVokol().getApplicationComponent().inject(this);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Vokol myApp = ((Vokol) getActivity().getApplicationContext());
        mSpeaker = myApp.getSelectedSpeaker();
        // Must follow the mSpeaker assignment, because getSpeakerNote looks the note up by that
        // speaker's database id.
        speakerNote = getSpeakerNote();
        View view = inflater.inflate(R.layout.fragment_speaker_detail, parent, false);

        bioSection = (TextView) view.findViewById(R.id.bio_section);
        notesText = (EditText) view.findViewById(R.id.notes_text);

        // The stored text is set before the TextWatcher is attached further down, so loading it
        // does not trigger a write back to the database.
        if (speakerNote != null && speakerNote.getNote() != null && !speakerNote.getNote().isEmpty()) {
            notesText.setText(speakerNote.getNote());
        }

        configureActionBar(TITLE, inflater);

        SegmentedGroup segmentedControl = (SegmentedGroup) view.findViewById(R.id.segmented_control);
        segmentedControl.setOnCheckedChangeListener(this);

        View contentContainer = view.findViewById(R.id.profile_header_content_container);
        // Raised so the header text draws above its sibling views in the profile header.
        contentContainer.bringToFront();

        TextView speakerName = (TextView) view.findViewById(R.id.user_name);
        TextView speakerTwitter = (TextView) view.findViewById(R.id.user_twitter);
        TextView speakerTitle = (TextView) view.findViewById(R.id.user_title);
        TextView speakerCompany = (TextView) view.findViewById(R.id.user_company);

        String name = mSpeaker.getName();
        String title = mSpeaker.getTitle();
        String company = mSpeaker.getCompany();
        String description = mSpeaker.getDescription();
        String twitterHandle = mSpeaker.getTwitter();

        speakerName.setText(name);
        speakerTitle.setText(title);
        speakerCompany.setText(company);

        // A handle counts as missing when null, blank or the literal text "null"; INVISIBLE keeps
        // its space so the header layout does not shift. Otherwise "SomeHandle" is shown as
        // "@somehandle".
        if (twitterHandle==null || twitterHandle.trim().isEmpty() || twitterHandle.equals("null")) {
            speakerTwitter.setVisibility(View.INVISIBLE);
        } else {
            speakerTwitter.setText("@" + twitterHandle.toLowerCase());
        }

        bioSection.setText(description);

        shareButton = (Button) view.findViewById(R.id.button_share);
        // Run once before any typing, so the button starts disabled when there is no stored note.
        updateShareButtonState();
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);


                // Checks the note again, so a click sends nothing when there is no note text.
                if (speakerNote != null && speakerNote.getNote() != null &&
                        !speakerNote.getNote().isEmpty()) {
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, speakerNote.getNote());

                    getActivity().startActivity(Intent.createChooser(shareIntent, "Share your message via:"));
                }
            }
        });

        notesText.setEnabled(true);
        notesText.setClickable(true);
        notesText.setFocusable(true);


        // Fires on every change to the field, so each keystroke replaces the stored note with the
        // full current text.
        notesText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String newNote = s.toString();

                    // The first edit for a speaker without a stored note creates one keyed by the
                    // speaker's database id. Later edits change that same object, so the replace
                    // overwrites one row.
                    if (speakerNote == null) {
                        speakerNote = new VokolSpeakerNote(mSpeaker.getDbId(), newNote);

                    } else {

                        speakerNote.setNote(newNote);
                    }

                    DbUtils.dbReplaceSpeakerNote((Vokol) getActivity().getApplicationContext(), speakerNote);

                    // Clearing the text re-disables the share button, and typing enables it again.
                    updateShareButtonState();
                }
            }
        });

        // Only fetched while conference is null. The callback runs through the handler from
        // uiHandler(), and a null wrapper leaves conference unset.
        if (conference == null) {
            conferenceService.getResultAsync(new ApiResponseRunnable() {
                @Override
                public void run() {
                    VokolConferenceWrapper wrapper = (VokolConferenceWrapper) getWrapper();
                    if (wrapper != null) {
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
        final View container = view.findViewById(R.id.profile_header_container);
        // This waits for layout so the header container has its size. The first layout pass
        // removes the listener, so it does not outlive this view.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before loading, so later layout passes do not call the loader again.
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                loadProfileImageOnce();
            }
        });
    }

    private boolean loadProfileImageStarted = false;

    /**
     * synchronized together with the flag means a load starts at most once for this fragment
     * instance.
     */
    private synchronized void loadProfileImageOnce() {
        // Skipped when there is no view or no image URL. The flag then stays false.
        if (!loadProfileImageStarted && getView() != null && !StringUtils.isEmpty(mSpeaker.getImageUrl())) {
            loadProfileImageStarted = true;
            ImageView imageView = (ImageView) getView().findViewById(R.id.user_portrait);
            ImageView background = (ImageView) getView().findViewById(R.id.user_portrait_background);
            View container = getView().findViewById(R.id.profile_header_container);
            ImageHelper.loadProfileImages(background, imageView, container, mSpeaker.getImageUrl(), getActivity());
        }
    }

    /**
     * Returns null when there is no speaker or when the database lookup finds nothing for the
     * speaker's id.
     */
    private VokolSpeakerNote getSpeakerNote() {
        VokolSpeakerNote note;
        if (mSpeaker == null) {
            note = null;
        } else {
            Vokol myApp = ((Vokol) getActivity().getApplicationContext());
            int speakerId = mSpeaker.getDbId();


            note = DbUtils.dbGetSpeakerNote(myApp, speakerId);
        }

        return note;
    }

    private void updateShareButtonState() {
        // Disabled when there is no note object or when Utils.isStringEmpty reports its text as
        // empty.
        if (speakerNote == null || Utils.isStringEmpty(speakerNote.getNote())) {
            shareButton.setEnabled(false);
        } else {
            shareButton.setEnabled(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two segment buttons are ignored. Switching to the biography hides the
        // keyboard, because the notes field may still hold focus.
        switch (checkedId) {
            case R.id.button_biograpy:
                dismissKeyboard();
                bioSection.setVisibility(View.VISIBLE);
                notesText.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                break;
            case R.id.button_notes:
                bioSection.setVisibility(View.GONE);
                notesText.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * When nothing has focus, getCurrentFocus returns null. The exception this causes is caught
     * here, and the keyboard is left as it is.
     */
    private void dismissKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            //do nothing
        }
    }

    @Override
    public void viewClicked(View view) {

        switch (view.getId()) {
            case R.id.user_twitter:
                TweetComposer.Builder builder = new TweetComposer.Builder(getActivity());

                StringBuilder prefillStringBuilder = new StringBuilder();

                if (!StringUtils.isEmpty(mSpeaker.getTwitter())) {
                    prefillStringBuilder.append(mSpeaker.getTwitter().startsWith("@") ? mSpeaker.getTwitter() : "@" + mSpeaker.getTwitter());
                }

                if (conference != null && conference.getTwitterHashTags() != null &&
                        conference.getTwitterHashTags().size() > 0) {

                    prefillStringBuilder.append(" ");
                    prefillStringBuilder.append(TextUtils.join(" ", conference.getTwitterHashTags()));
                }
                // The newline is added only when something was prefilled, so the composer gets an
                // empty string otherwise.
                if (!StringUtils.isEmpty(prefillStringBuilder.toString())) {

                    prefillStringBuilder.append("\n");
                }

                builder.text(prefillStringBuilder.toString());
                builder.show();
                break;
        }
    }
}
