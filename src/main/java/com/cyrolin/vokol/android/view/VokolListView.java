/*
 * A ListView subclass whose three constructors only forward to the platform ones, adding no
 * theming, state or behaviour.
 */
package com.cyrolin.vokol.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class VokolListView extends ListView {

    public VokolListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VokolListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VokolListView(Context context) {
        super(context);
    }

}
