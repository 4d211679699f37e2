/*
 * Shows the about screen for the conference and for Vokol, filling text and logos from two
 * separately fetched records and opening their web pages on tap. The records are cached in fields,
 * so a recreated view fetches only what is still missing. Both fetches start together behind one
 * loading dialog, and whichever callback finishes second hides it. Taps arrive through viewClicked
 * and open the matching URL in an external app.
 */
package com.cyrolin.vokol.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.model.VokolConference;
import com.cyrolin.vokol.android.model.VokolInfo;
import com.cyrolin.vokol.android.model.wrappers.ApiResponseRunnable;
import com.cyrolin.vokol.android.model.wrappers.VokolConferenceWrapper;
import com.cyrolin.vokol.android.model.wrappers.VokolInfoWrapper;
import com.cyrolin.vokol.android.service.ConferenceService;
import com.cyrolin.vokol.android.service.VokolInfoService;

import javax.inject.Inject;

import org.springframework.util.StringUtils;

public class AboutFragment extends VokolFragment {

    private static final String TITLE = "ABOUT";
    /**
     * These fields are package-visible rather than private because AboutFragment_MembersInjector
     * assigns them directly. They are set in onCreate, before onCreateView uses them.
     */
    @Inject
    ConferenceService conferenceService;
    @Inject
    VokolInfoService vokolInfoService;
    /**
     * Root of the inflated layout. The populate methods look up their widgets in it, so they may
     * run only after onCreateView has set it.
     */
    private View view;
    private VokolConference conference;
    private VokolInfo vokolInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getVokol().getApplicationComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_about, container, false);
        configureActionBar(TITLE, inflater);
        // When both records are already held, no fetch and no loading dialog are needed.
        if (conference != null && vokolInfo != null) {
            populateConferenceInfo();
        }
        else {
            showLoadingDialog();

            if (vokolInfo == null) {
                vokolInfoService.getResultAsync(new ApiResponseRunnable() {
                    @Override
                    public void run() {
                        // A null wrapper leaves vokolInfo null, so the Vokol section keeps its
                        // layout defaults.
                        VokolInfoWrapper wrapper = (VokolInfoWrapper) getWrapper();
                        if (wrapper != null) {
                            vokolInfo = wrapper.getResult();
                            populateVokolInfo();
                        }
                        // The dialog closes only when both records are present. If the info
                        // arrives first, conference is still null and the dialog stays; the later
                        // conference callback then sees vokolInfo set and hides it.
                        if (conference != null) {
                            hideLoadingDialog();
                        }
                    }
                }, uiHandler());
            }

            if (conference == null) {
                conferenceService.getResultAsync(new ApiResponseRunnable() {
                    @Override
                    public void run() {
                        VokolConferenceWrapper wrapper = (VokolConferenceWrapper) getWrapper();
                        if (wrapper != null) {
                            conference = wrapper.getResult();
                            populateConferenceInfo();
                        }
                        if (vokolInfo != null) {
                            hideLoadingDialog();
                        }
                    }
                }, uiHandler());
            }
        }
        return view;
    }

    private void populateConferenceInfo() {
        // Spring's isEmpty is true for null and for an empty string, so missing text leaves the
        // layout's own text in place.
        if (!StringUtils.isEmpty(conference.getAboutDescription())) {
            TextView aboutTextView = (TextView) view.findViewById(R.id.about_conference_text);
            aboutTextView.setText(conference.getAboutDescription());
        }

        SimpleDraweeView aboutLogo = (SimpleDraweeView) view.findViewById(R.id.about_conference_image);
        if (!StringUtils.isEmpty(conference.getLogoUrl())) {
            // Fresco loads the logo asynchronously through a controller bound to the view; without
            // a URL the view keeps whatever it already shows.
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(conference.getLogoUrl()));
            aboutLogo.setController(controller.build());
        }
    }

    private void populateVokolInfo() {
        if (!StringUtils.isEmpty(vokolInfo.getAbout())) {
            TextView aboutVokolTextView = (TextView) view.findViewById(R.id.about_vokol_text);
            aboutVokolTextView.setText(vokolInfo.getAbout());
        }

        SimpleDraweeView vokolLogo = (SimpleDraweeView) view.findViewById(R.id.about_vokol_image);
        if (!StringUtils.isEmpty(vokolInfo.getLogoUrl())) {
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(vokolInfo.getLogoUrl()));
            vokolLogo.setController(controller.build());
        }
    }


    @Override
    public void viewClicked(View view) {
        // Stays null for ids other than the two handled here, so such clicks do nothing.
        Uri uri = null;
        if (view.getId() == R.id.about_conference) {
            if (conference != null && !StringUtils.isEmpty(conference.getAboutUrl())) {
                uri = Uri.parse(conference.getAboutUrl());
            }
            else {
                return;
            }
        }
        else if (view.getId() == R.id.about_cyrolin) {
            if (vokolInfo != null && !StringUtils.isEmpty(vokolInfo.getUrl())) {
                uri = Uri.parse(vokolInfo.getUrl());

            }
            else {
                return;
            }
        }

        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);

            // Starting the intent only when some app can handle it avoids an
            // ActivityNotFoundException on devices with no browser.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }
}
