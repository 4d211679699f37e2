package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.ScheduleListFragment;

/**
 * Hosts a ScheduleListFragment as the single fragment; adds nothing else.
 */
public class ScheduleListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new ScheduleListFragment();
    }

}
