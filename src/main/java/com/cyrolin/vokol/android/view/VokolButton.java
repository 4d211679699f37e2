/*
 * A Button whose background is a state list built from the theme's accent400 colour: pressed uses
 * addAlphaToColor with 0.75f, disabled uses 0.5f, and every other state uses the full colour.
 * After setting that default, init reads the font type and the optional background colour from the
 * Vokol_Theme attributes and applies the typeface. An explicit background attribute then replaces
 * the default. Text colour is not themed here.
 */
package com.cyrolin.vokol.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.service.VokolTheme;
import com.cyrolin.vokol.android.support.BackgroundColor;
import com.cyrolin.vokol.android.support.FontColor;
import com.cyrolin.vokol.android.support.FontType;
import com.cyrolin.vokol.android.util.ImageHelper;

public class VokolButton extends Button {

    public VokolButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public VokolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VokolButton(Context context) {
        super(context);
        // With no attribute set, init returns early, so a button created in code keeps the
        // platform background and typeface.
        init(context, null);
    }

    private void init (Context context, AttributeSet attrs) {
        // Nothing is themed in the layout editor or when attrs is null, so only inflated buttons
        // get the accent background.
        if (isInEditMode())
            return;

        if (context == null || attrs == null)
            return;

        int stateEnabled = android.R.attr.state_enabled;
        int stateFocused = android.R.attr.state_focused;
        int statePressed = android.R.attr.state_pressed;
        int stateWindowFocused = android.R.attr.state_window_focused;

        // accent100Color is the accent400 font colour passed through addAlphaToColor with 0.75f,
        // and it is used only for the pressed drawable.
        int accent100Color = VokolTheme.Instance.addAlphaToColor(VokolTheme.Instance.getColorForFontColor(FontColor.accent400), 0.75f);
        int accent400Color = VokolTheme.Instance.getColorForFontColor(FontColor.accent400);
        int accent400ColorDisabled = VokolTheme.Instance.addAlphaToColor(VokolTheme.Instance.getColorForFontColor(FontColor.accent400), 0.5f);
        ColorDrawable drawablePressed = new ColorDrawable(accent100Color);
        ColorDrawable drawableEnabled = new ColorDrawable(accent400Color);
        ColorDrawable drawableDisabled = new ColorDrawable(accent400ColorDisabled);
        android.graphics.drawable.StateListDrawable drawables = new android.graphics.drawable.StateListDrawable();
        drawables.addState(new int[]{stateEnabled, -stateWindowFocused}, drawableEnabled);
        drawables.addState(new int[]{-stateEnabled, -stateWindowFocused}, drawableDisabled);
        drawables.addState(new int[]{-stateEnabled}, drawableDisabled);
        // The pressed entry comes after the disabled entries, so a disabled button that is pressed
        // shows the disabled colour. An enabled button that is pressed in a focused window fails
        // the first three entries and matches this one.
        drawables.addState(new int[]{statePressed}, drawablePressed);
        drawables.addState(new int[]{stateEnabled, stateFocused}, drawableEnabled);
        drawables.addState(new int[]{stateEnabled}, drawableEnabled);
        drawables.addState(new int[]{stateFocused}, drawableEnabled);
        // The empty set matches every state, so it must stay last.
        drawables.addState(new int[]{}, new ColorDrawable(accent400Color));
        ImageHelper.setViewBackground(this, drawables);

        // The attributes are read after the default background is set, so an explicit
        // vokolBackgroundColor below replaces it. When the attribute is absent its value stays -1
        // and the accent state list remains.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Vokol_Theme);
        int fontType = a.getInt(R.styleable.Vokol_Theme_vokolFontType, FontType.body.id);
        final int backgroundColor = a.getInt(R.styleable.Vokol_Theme_vokolBackgroundColor, -1);
        a.recycle();

        setTypeface(VokolTheme.Instance.getTypefaceForFontType(fontType, context));

        // Color the background
        if (backgroundColor > -1) {
            // Transparent, black and white replace the state list with one solid colour, so the
            // pressed and disabled states no longer change the background.
            int color;
            BackgroundColor xmlbackgroundColor = BackgroundColor.fromId(backgroundColor);
            int accent400Color1, accent400ColorDisabled1;
            switch (xmlbackgroundColor) {
                case transparent:
                    color = getResources().getColor(android.R.color.transparent);
                    setBackgroundColor(color);
                    break;
                case black:
                    color = getResources().getColor(R.color.black);
                    setBackgroundColor(color);
                    break;
                case white:
                    color = getResources().getColor(R.color.white);
                    setBackgroundColor(color);
                    break;
                default:
                    accent400Color1 = VokolTheme.Instance.getColorForBackgroundColor(BackgroundColor.fromId(backgroundColor));
                    // Other ids use the theme colour, with 0.75f alpha when disabled instead of
                    // the 0.5f of the built-in list. This list has no pressed entry, so an enabled
                    // button keeps its enabled colour while pressed.
                    accent400ColorDisabled1 = VokolTheme.Instance.addAlphaToColor(VokolTheme.Instance.getColorForBackgroundColor(BackgroundColor.fromId(backgroundColor)), 0.75f);
                    ColorDrawable drawableEnabled1 = new ColorDrawable(accent400Color1);
                    ColorDrawable drawableDisabled1 = new ColorDrawable(accent400ColorDisabled1);
                    android.graphics.drawable.StateListDrawable drawables1 = new android.graphics.drawable.StateListDrawable();
                    drawables1.addState(new int[]{stateEnabled, -stateWindowFocused}, drawableEnabled1);
                    drawables1.addState(new int[]{-stateEnabled, -stateWindowFocused}, drawableDisabled1);
                    drawables1.addState(new int[]{-stateEnabled}, drawableDisabled1);
                    drawables1.addState(new int[]{stateEnabled, stateFocused}, drawableEnabled1);
                    drawables1.addState(new int[]{stateEnabled}, drawableEnabled1);
                    drawables1.addState(new int[]{stateFocused}, drawableEnabled1);
                    drawables1.addState(new int[]{}, new ColorDrawable(accent400Color1));
                    ImageHelper.setViewBackground(this, drawables1);
                    break;
            }
        }
    }

}
