package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.SponsorListFragment;

/**
 * Hosts a SponsorListFragment as the single fragment; adds nothing else.
 */
public class SponsorListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new SponsorListFragment();
    }

}
