package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.PollDetailFragment;

/**
 * Hosts a PollDetailFragment as the single fragment; adds nothing else.
 */
public class PollDetailActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new PollDetailFragment();
    }

}
