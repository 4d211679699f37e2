package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.ExhibitorListFragment;

/**
 * Hosts an ExhibitorListFragment as the single fragment; adds nothing else.
 */
public class ExhibitorListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new ExhibitorListFragment();
    }

}
