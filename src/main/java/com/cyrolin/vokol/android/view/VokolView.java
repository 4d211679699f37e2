/*
 * A plain View themed through VokolThemeUtil.applyTheme when inflated with attributes. Because it
 * is not a TextView, only vokolBackgroundColor has a visible effect.
 */
package com.cyrolin.vokol.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cyrolin.vokol.android.util.VokolThemeUtil;

public class VokolView extends View {

    public VokolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public VokolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VokolView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode())
            return;

        if (context == null || attrs == null)
            return;

        // Skipped in the layout editor and when attrs is null, so a VokolView built in code gets
        // no background from here.
        VokolThemeUtil.applyTheme(this, context, attrs);
    }
}
