package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.ExhibitorMapFragment;

/**
 * Hosts an ExhibitorMapFragment as the single fragment; adds nothing else.
 */
public class ExhibitorMapActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new ExhibitorMapFragment();
    }

}
