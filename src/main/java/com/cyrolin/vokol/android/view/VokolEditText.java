/*
 * An EditText that, when inflated with attributes, sets its typeface from vokolFontType and its
 * text colour from vokolFontColor, defaulting to body and black. Black and white come from app
 * resources, and every other FontColor, black54 included, comes from VokolTheme.Instance. No
 * background attribute is read.
 */
package com.cyrolin.vokol.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.service.VokolTheme;
import com.cyrolin.vokol.android.support.FontColor;
import com.cyrolin.vokol.android.support.FontType;

public class VokolEditText extends EditText {

    public VokolEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public VokolEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VokolEditText(Context context) {
        super(context);
        init(context, null);
    }

    private void init (Context context, AttributeSet attrs) {
        if (isInEditMode())
            return;

        // Returns in the layout editor or when there are no attributes, so an EditText built in
        // code keeps the platform font and colour.
        if (context == null || attrs == null)
            return;

        // Typeface
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Vokol_Theme);
        int fontType = a.getInt(R.styleable.Vokol_Theme_vokolFontType, FontType.body.id);
        final int fontColor = a.getInt(R.styleable.Vokol_Theme_vokolFontColor, FontColor.black.id);
        a.recycle();

        setTypeface(VokolTheme.Instance.getTypefaceForFontType(fontType, context));

        // Font color
        int color;
        // For example, a vokolFontColor of white reads R.color.white, while accent400 reaches
        // default and is looked up in the theme.
        FontColor xmlFontColor = FontColor.fromId(fontColor);
        switch (xmlFontColor) {
            case black:
                color = getResources().getColor(R.color.black);
                break;
            case white:
                color = getResources().getColor(R.color.white);
                break;
            default:
                color = VokolTheme.Instance.getColorForFontColor(FontColor.fromId(fontColor));
                break;
        }

        setTextColor(color);
    }

}
