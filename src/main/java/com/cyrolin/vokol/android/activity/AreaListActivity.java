/*
 * Supplies a new AreaListFragment as the one fragment shown by the shared single-fragment
 * activity.
 */
package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.AreaListFragment;

public class AreaListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new AreaListFragment();
    }

}
