/*
 * Acts as a pass-through launch screen: it shows the splash layout, starts the analytics feed
 * service, opens the main menu and finishes at once.
 */
package com.cyrolin.vokol.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.service.VokolAnalyticsFeedService;

public class SplashActivity extends Activity {

    private static final long SPLASH_TIMEOUT = 0;
    private Handler startMainMenuHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_splash);
        this.setTitle(null);

        Intent intent = new Intent(this, VokolAnalyticsFeedService.class);
        startService(intent);

        Intent mainMenuIntent = new Intent(this, MainMenuActivity.class);
        startActivity(mainMenuIntent);
        // Finishing removes the splash from the back stack, so pressing Back from the main menu
        // does not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
