package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.WorkshopListFragment;

/**
 * Hosts a WorkshopListFragment as the single fragment; adds nothing else.
 */
public class WorkshopListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new WorkshopListFragment();
    }
}
