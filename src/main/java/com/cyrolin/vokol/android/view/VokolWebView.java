/*
 * A WebView subclass whose three constructors only forward to the platform ones, with no theming
 * or added behaviour.
 */
package com.cyrolin.vokol.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class VokolWebView extends WebView {

    public VokolWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VokolWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VokolWebView(Context context) {
        super(context);
    }

}
