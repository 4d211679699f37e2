package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.AreaMapFragment;

/**
 * Hosts an AreaMapFragment as the single fragment; adds nothing else.
 */
public class AreaMapActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new AreaMapFragment();
    }

}
