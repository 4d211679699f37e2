/*
 * Hosts the Twitter list and keeps the fragment in a field, so repeated getFragment calls on one
 * instance return the same object.
 */
package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.TwitterListFragment;

public class TwitterFeedActivity extends SingleFragmentActivity {

    private TwitterListFragment twitterListFragment;

    @Override
    protected Fragment getFragment() {
        if (twitterListFragment == null) {
            twitterListFragment = new TwitterListFragment();
        }
        return twitterListFragment;
    }
}
