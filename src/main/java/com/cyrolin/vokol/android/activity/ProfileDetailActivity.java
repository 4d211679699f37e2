package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.ProfileDetailFragment;

/**
 * Hosts a ProfileDetailFragment as the single fragment; adds nothing else.
 */
public class ProfileDetailActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new ProfileDetailFragment();
    }

}
