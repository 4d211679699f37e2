package com.cyrolin.vokol.android.view;

import android.view.View;

/**
 * Receives the clicks of views whose layout sets android:onClick="viewClicked". The activity
 * forwards them to its fragment.
 */
public interface ViewClicker {

    void viewClicked(View view);
}
