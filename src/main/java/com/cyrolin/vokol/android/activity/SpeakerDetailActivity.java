package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.SpeakerDetailFragment;

/**
 * Hosts a SpeakerDetailFragment as the single fragment; adds nothing else.
 */
public class SpeakerDetailActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new SpeakerDetailFragment();
    }

}
