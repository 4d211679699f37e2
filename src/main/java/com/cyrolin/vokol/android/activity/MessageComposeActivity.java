package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.MessageComposeFragment;

/**
 * Hosts a MessageComposeFragment as the single fragment; adds nothing else.
 */
public class MessageComposeActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new MessageComposeFragment();
    }

}
