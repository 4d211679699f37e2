/*
 * A RadioButton that, when inflated with attributes, hands them to VokolThemeUtil.applyTheme for
 * its typeface, text colour and optional background.
 */
package com.cyrolin.vokol.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.cyrolin.vokol.android.util.VokolThemeUtil;

public class VokolRadioButton extends RadioButton {

    public VokolRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public VokolRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VokolRadioButton(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode())
            return;

        if (context == null || attrs == null)
            return;

        // Reached only outside the layout editor and with non-null attrs, so a radio button made
        // in code keeps the platform look.
        VokolThemeUtil.applyTheme(this, context, attrs);
    }
}
