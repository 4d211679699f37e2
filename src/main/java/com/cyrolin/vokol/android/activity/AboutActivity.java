package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.AboutFragment;

/**
 * Hosts an AboutFragment as the single fragment; adds nothing else.
 */
public class AboutActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new AboutFragment();
    }

}
