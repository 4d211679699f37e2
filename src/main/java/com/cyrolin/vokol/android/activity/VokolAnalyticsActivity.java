/*
 * Reports a screen hit on every resume, named by the concrete subclass such as
 * SpeakerListActivity; the application object must be a Vokol.
 */
package com.cyrolin.vokol.android.activity;

import android.support.v7.app.AppCompatActivity;

import com.cyrolin.vokol.android.Vokol;

public class VokolAnalyticsActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        Vokol vokol = (Vokol) getApplicationContext();
        vokol.trackScreenHit(this.getClass().getSimpleName());
    }
}
