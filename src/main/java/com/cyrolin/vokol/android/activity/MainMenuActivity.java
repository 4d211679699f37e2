/*
 * Shows the main menu fragment and, on creation, registers the device for push messages off the
 * main thread. A background task checks for Google Play services and asks Google Cloud Messaging
 * for a token. It stores the token in NotificationSupport and, when the token is non-empty,
 * registers it with the backend. Only the SERVICE_NOT_AVAILABLE error is retried, up to five
 * attempts in all, with a random pause between tries.
 */
package com.cyrolin.vokol.android.activity;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.fragment.MainMenuListFragment;
import com.cyrolin.vokol.android.notification.NotificationSupport;

import java.io.IOException;
import java.util.Random;

public class MainMenuActivity extends SingleFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation of this activity, including recreation after a configuration
        // change, so registration can happen more than once.
        registerPushNotifications();
    }

    @Override
    protected Fragment getFragment() {
        return new MainMenuListFragment();
    }

    private void registerPushNotifications() {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // Ends true only when the final attempt returned a non-empty token that was passed
                // on for registration.
                boolean result = false;
                if (checkPlayServices()) {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getBaseContext());
                    Random randomGenerator = new Random();
                    // Only an unavailable service is retried, after a random back-off
                    boolean retry = true;
                    for(int i = 0; i < 5 && retry; i++) {
                        retry = false;
                        try {
                            // This is a blocking network call, which is why the loop runs in
                            // doInBackground rather than on the UI thread.
                            String token = gcm.register(getString(R.string.project_number));
                            // The token is handed to NotificationSupport before it is checked, so
                            // a null or empty value is passed on too.
                            NotificationSupport.getInstance().setGcmToken(token);
                            if (token != null && !token.isEmpty()) {
                                NotificationSupport.getInstance().registerTokenWithVokol(token, getApplicationContext());
                                Log.i("registrationId", token);
                                result = true;
                            } else {
                                result = false;
                            }
                        } catch (IOException ex) {
                            Log.i("GCM Registration Error", ex.getMessage());
                            result = false;
                            if (ex.getMessage().equals("SERVICE_NOT_AVAILABLE")) {
                                try {
                                    // Waits between 1000 and 2000 ms: nextInt(1001) gives 0 to
                                    // 1000, and 1000 is added.
                                    Thread.sleep(randomGenerator.nextInt(1001) + 1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                retry = true;
                            }
                        }
                    }
                }
                return result;
            }

        }.execute(null, null, null);
    }


    private boolean checkPlayServices() {
        int resultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        return resultCode == ConnectionResult.SUCCESS;
    }
}
