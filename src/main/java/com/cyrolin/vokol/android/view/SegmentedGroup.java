package com.cyrolin.vokol.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyrolin.vokol.android.service.VokolTheme;
import com.cyrolin.vokol.android.support.FontColor;
import com.cyrolin.vokol.android.util.ImageHelper;

/**
 * RadioGroup drawn as a segmented control: its RadioButtons become adjoining accent400-outlined
 * segments, filled with accent400 and white text when checked. The outer corners are rounded.
 */
public class SegmentedGroup extends RadioGroup {

    private static final int CORNER_RADIUS_DP = 5;

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Styles the RadioButtons declared inside the group in XML, once all of them are inflated.
     * Buttons added later in code keep their own look.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode())
            return;

        float density = getResources().getDisplayMetrics().density;
        float radius = CORNER_RADIUS_DP * density;
        int stroke = Math.max(1, Math.round(density));
        int accent = VokolTheme.Instance.getColorForFontColor(FontColor.accent400);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (!(getChildAt(i) instanceof RadioButton))
                continue;
            RadioButton button = (RadioButton) getChildAt(i);
            // Only the first segment's left corners and the last segment's right corners are
            // rounded (top-left, top-right, bottom-right, bottom-left pairs).
            float left = i == 0 ? radius : 0;
            float right = i == count - 1 ? radius : 0;
            float[] radii = {left, left, right, right, right, right, left, left};

            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_checked}, segment(radii, accent, accent, stroke));
            background.addState(new int[]{}, segment(radii, Color.WHITE, accent, stroke));
            ImageHelper.setViewBackground(button, background);
            button.setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                    new int[]{Color.WHITE, accent}));
            // No radio circle: the whole segment shows the state.
            button.setButtonDrawable(null);
            button.setGravity(Gravity.CENTER);
        }
    }

    private static GradientDrawable segment(float[] radii, int fillColor, int strokeColor, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(fillColor);
        drawable.setStroke(stroke, strokeColor);
        return drawable;
    }
}
