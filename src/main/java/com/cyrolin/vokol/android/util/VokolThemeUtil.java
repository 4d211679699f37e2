/*
 * Applies the Vokol_Theme layout attributes to any view. It reads a font type, a font colour and
 * an optional background colour, sets the typeface and text colour only when the view is a
 * TextView, and sets a background only when one was given. Black, white, transparent and black54
 * come from app resources; every other colour comes from the VokolTheme.Instance singleton. The
 * themed text, radio and plain view classes call applyTheme from their constructors after the
 * platform constructor has run, so the values set here replace the ones the platform set from the
 * XML.
 */
package com.cyrolin.vokol.android.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.service.VokolTheme;
import com.cyrolin.vokol.android.support.BackgroundColor;
import com.cyrolin.vokol.android.support.FontColor;
import com.cyrolin.vokol.android.support.FontType;

public class VokolThemeUtil {

    public static void applyTheme(View v, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Vokol_Theme);
        // Missing attributes fall back to the body font and black text, so any TextView passed in
        // still gets a typeface and a colour.
        int fontType = a.getInt(R.styleable.Vokol_Theme_vokolFontType, FontType.body.id);
        final int fontColor = a.getInt(R.styleable.Vokol_Theme_vokolFontColor, FontColor.black.id);
        final int backgroundColor = a.getInt(R.styleable.Vokol_Theme_vokolBackgroundColor, -1); // -1 means not set in the xml
        // All three values are already copied into locals, so the TypedArray is released here and
        // must not be touched afterwards.
        a.recycle();

        // Set the font for TextView
        if (TextView.class.isAssignableFrom(v.getClass())) {
            ((TextView) v).setTypeface(VokolTheme.Instance.getTypefaceForFontType(fontType, context));
        }

        // Set the font color -- black54, black and white come from the resources, the rest from the theme
        int color;
        // The stored integer is mapped back to a FontColor. A value of black54 reads
        // R.color.black54, while a theme colour such as accent400 reaches default and is looked up
        // in the current theme.
        FontColor xmlFontColor = FontColor.fromId(fontColor);
        switch (xmlFontColor) {
            case black54:
                color = context.getResources().getColor(R.color.black54);
                break;
            case black:
                color = context.getResources().getColor(R.color.black);
                break;
            case white:
                color = context.getResources().getColor(R.color.white);
                break;
            default:
                color = VokolTheme.Instance.getColorForFontColor(FontColor.fromId(fontColor));
                break;
        }

        // Set the color for a TextView
        if (TextView.class.isAssignableFrom(v.getClass())) {
            ((TextView) v).setTextColor(color);
        }

        // Color the background
        if (backgroundColor > -1) {
            // Reached only when the attribute was set, because its default of -1 fails the > -1
            // test. Transparent, black and white set one plain colour with no state handling.
            int value;
            BackgroundColor xmlbackgroundColor = BackgroundColor.fromId(backgroundColor);
            switch (xmlbackgroundColor) {
                case transparent:
                    value = context.getResources().getColor(android.R.color.transparent);
                    v.setBackgroundColor(value);
                    break;
                case black:
                    value = context.getResources().getColor(R.color.black);
                    v.setBackgroundColor(value);
                    break;
                case white:
                    value = context.getResources().getColor(R.color.white);
                    v.setBackgroundColor(value);
                    break;
                // The accent400 theme colour is used while the view is enabled and white_plain
                // while it is disabled. This case also replaces the text colour chosen above, so
                // the text matches each background.
                case accent400ActiveWhiteInactive:
                    int colorEnabled = VokolTheme.Instance.getColorForBackgroundColor(BackgroundColor.accent400);
                    int colorDisabled = context.getResources().getColor(R.color.white_plain);
                    ColorDrawable drawableEnabled = new ColorDrawable(colorEnabled);
                    ColorDrawable drawableDisabled = new ColorDrawable(colorDisabled);
                    android.graphics.drawable.StateListDrawable drawables = new android.graphics.drawable.StateListDrawable();
                    // A StateListDrawable uses the first entry whose states all match, so the
                    // order matters. For example, a disabled view in a focused window skips the
                    // first two entries and matches {-enabled}, which gives it the white drawable.
                    drawables.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_window_focused}, drawableEnabled);
                    drawables.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_window_focused}, drawableDisabled);
                    drawables.addState(new int[]{-android.R.attr.state_enabled}, drawableDisabled);
                    drawables.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, drawableEnabled);
                    drawables.addState(new int[]{android.R.attr.state_enabled}, drawableEnabled);
                    drawables.addState(new int[]{android.R.attr.state_focused}, drawableEnabled);
                    // The empty state set matches every view, so it must stay last as the
                    // fallback.
                    drawables.addState(new int[]{}, drawableEnabled);
                    ImageHelper.setViewBackground(v, drawables);

                    // Each row of textStates pairs with the same index in textColors: enabled rows
                    // get the theme's white and disabled rows get the theme's black54.
                    // ColorStateList also picks the first matching row.
                    int[][] textStates = new int[4][];
                    textStates[0] = new int[]{-android.R.attr.state_window_focused, android.R.attr.state_enabled};
                    textStates[1] = new int[]{android.R.attr.state_enabled};
                    textStates[2] = new int[]{-android.R.attr.state_enabled};
                    textStates[3] = new int[]{-android.R.attr.state_window_focused, -android.R.attr.state_enabled};

                    int colorTextDisabled = VokolTheme.Instance.getColorForFontColor(FontColor.black54);
                    int colorTextEnabled = VokolTheme.Instance.getColorForFontColor(FontColor.white);
                    int[] textColors = new int[4];
                    textColors[0] = colorTextEnabled;
                    textColors[1] = colorTextEnabled;
                    textColors[2] = colorTextDisabled;
                    textColors[3] = colorTextDisabled;

                    // This runs after the earlier setTextColor, so for a TextView the state-based
                    // colours replace the single colour.
                    if (TextView.class.isAssignableFrom(v.getClass())) {
                        ((TextView) v).setTextColor(new ColorStateList(textStates, textColors));
                    }

                    break;
                default:
                    // Any other id takes its colour from the theme. The disabled drawable is that
                    // same colour passed through addAlphaToColor with 0.5f, in the same state
                    // order as above.
                    int color1 = VokolTheme.Instance.getColorForBackgroundColor(BackgroundColor.fromId(backgroundColor));
                    int colorDisabled1 = VokolTheme.Instance.addAlphaToColor(VokolTheme.Instance.getColorForBackgroundColor(BackgroundColor.fromId(backgroundColor)), 0.5f);
                    ColorDrawable drawableEnabled1 = new ColorDrawable(color1);
                    ColorDrawable drawableDisabled1 = new ColorDrawable(colorDisabled1);
                    android.graphics.drawable.StateListDrawable drawables1 = new android.graphics.drawable.StateListDrawable();
                    drawables1.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_window_focused}, drawableEnabled1);
                    drawables1.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_window_focused}, drawableDisabled1);
                    drawables1.addState(new int[]{-android.R.attr.state_enabled}, drawableDisabled1);
                    drawables1.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, drawableEnabled1);
                    drawables1.addState(new int[]{android.R.attr.state_enabled}, drawableEnabled1);
                    drawables1.addState(new int[]{android.R.attr.state_focused}, drawableEnabled1);
                    drawables1.addState(new int[]{}, drawableEnabled1);
                    ImageHelper.setViewBackground(v, drawables1);
                    break;
            }
        }
    }
}
