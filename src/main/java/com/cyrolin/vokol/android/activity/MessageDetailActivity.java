package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.MessageDetailFragment;

/**
 * Hosts a MessageDetailFragment as the single fragment; adds nothing else.
 */
public class MessageDetailActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new MessageDetailFragment();
    }

}
