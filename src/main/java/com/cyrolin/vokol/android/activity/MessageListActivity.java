package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.MessageListFragment;

/**
 * Hosts a MessageListFragment as the single fragment; adds nothing else.
 */
public class MessageListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new MessageListFragment();
    }

}
