package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.PollListFragment;

/**
 * Hosts a PollListFragment as the single fragment; adds nothing else.
 */
public class PollListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new PollListFragment();
    }

}
