package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.ProfileEditFragment;

/**
 * Hosts a ProfileEditFragment as the single fragment; adds nothing else.
 */
public class ProfileEditActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new ProfileEditFragment();
    }

}
