package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.ProfileListFragment;

/**
 * Hosts a ProfileListFragment as the single fragment; adds nothing else.
 */
public class ProfileListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new ProfileListFragment();
    }

}
