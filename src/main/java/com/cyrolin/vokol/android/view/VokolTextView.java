/*
 * A TextView that, when inflated with attributes, hands them to VokolThemeUtil.applyTheme for its
 * typeface, text colour and optional background.
 */
package com.cyrolin.vokol.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyrolin.vokol.android.util.VokolThemeUtil;

public class VokolTextView extends TextView {

    public VokolTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public VokolTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VokolTextView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode())
            return;

        if (context == null || attrs == null)
            return;

        // Reached only outside the layout editor and with non-null attrs, so a text view made in
        // code keeps the platform look.
        VokolThemeUtil.applyTheme(this, context, attrs);
    }
}
