package com.cyrolin.vokol.android.view;

import android.view.View;

/**
 * Click listener for one list row: passes the click on to the callback with the row position it
 * was created for. Set a new one each time a recycled row is bound.
 */
public class OnClickListenerListItem implements View.OnClickListener {

    private final OnCustomClickListener callback;
    private final int position;

    public OnClickListenerListItem(OnCustomClickListener callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        callback.onCustomClick(v, position);
    }
}
