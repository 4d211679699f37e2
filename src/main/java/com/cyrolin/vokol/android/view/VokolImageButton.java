/*
 * An ImageButton that themes only its background, from the optional vokolBackgroundColor
 * attribute, and leaves the image untouched. Every theme colour is applied as one solid colour
 * with no state list, so the disabled and pressed states share the enabled background. Without
 * attributes, or in the layout editor, nothing is changed.
 */
package com.cyrolin.vokol.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.service.VokolTheme;
import com.cyrolin.vokol.android.support.BackgroundColor;

public class VokolImageButton extends ImageButton {

    public VokolImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public VokolImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VokolImageButton(Context context) {
        super(context);
        init(context, null);
    }

    private void init (Context context, AttributeSet attrs) {
        if (isInEditMode())
            return;

        if (context == null || attrs == null)
            return;

        // Background color
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Vokol_Theme);
        // The -1 default means the attribute was absent, and the check below then leaves the
        // background that the layout or style set.
        final int backgroundColor = a.getInt(R.styleable.Vokol_Theme_vokolBackgroundColor, -1);
        a.recycle();

        // Color the background
        if (backgroundColor > -1) {
            int color;
            BackgroundColor xmlbackgroundColor = BackgroundColor.fromId(backgroundColor);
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
                // The fromxml case does nothing, which keeps the background from the layout XML
                // instead of reaching default, where a theme colour would replace it.
                case fromxml:
                    break;
                default:
                    color = VokolTheme.Instance.getColorForBackgroundColor(BackgroundColor.fromId(backgroundColor));
                    setBackgroundColor(color);
                    break;
            }
        }
    }

}
