/*
 * Hosts the connect menu by handing a new ConnectMenuListFragment to the shared single-fragment
 * activity setup.
 */
package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.cyrolin.vokol.android.fragment.ConnectMenuListFragment;

public class ConnectMenuActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new ConnectMenuListFragment();
    }
}
