/*
 * Hosts the speaker list and swaps the shared image loader configuration while this screen is
 * visible. Profile-card settings apply on resume, and default settings return on pause.
 */
package com.cyrolin.vokol.android.activity;

import android.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrolin.vokol.android.fragment.SpeakerListFragment;
import com.cyrolin.vokol.android.util.ImageHelper;

public class SpeakerListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment getFragment() {
        return new SpeakerListFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loader is a process-wide singleton, so it is torn down before the helper configures
        // it again.
        ImageLoader.getInstance().destroy();
        ImageHelper.configureImageLoaderForProfileCards(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageLoader.getInstance().destroy();
        ImageHelper.configureImageLoaderDefault(getApplicationContext());
    }
}
