package com.cyrolin.vokol.android.view;

import android.view.View;

/**
 * Receives a click on a list row together with the row's position in the adapter.
 */
public interface OnCustomClickListener {

    void onCustomClick(View v, int rowPosition);
}
