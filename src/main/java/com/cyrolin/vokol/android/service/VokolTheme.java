/*
 * Supplies the app's shared look as a single enum instance: fixed palette colours, font asset
 * paths, and typefaces that are loaded from assets on first request and then reused. Callers pass
 * a numeric font type or a colour enum and get back a Typeface or an ARGB int. Palette colours are
 * parsed from the hex strings on each lookup, while white, black and a few font shades come from
 * the application's colour resources. The font path setters only matter if they run before the
 * matching typeface is first built, because a cached typeface is returned from then on.
 */
package com.cyrolin.vokol.android.service;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.cyrolin.vokol.android.R;
import com.cyrolin.vokol.android.Vokol;
import com.cyrolin.vokol.android.support.BackgroundColor;
import com.cyrolin.vokol.android.support.FontColor;
import com.cyrolin.vokol.android.support.FontType;

public enum VokolTheme {

    /**
     * The single constant makes this a process-wide singleton, so every caller shares the same
     * font paths and cached typefaces.
     */
    Instance;

    /**
     * Parsed by Color.parseColor on every lookup, so each value must stay in a form it accepts,
     * such as #RRGGBB, or the colour getters throw IllegalArgumentException.
     */
    private String primaryColor100 = "#f5f5f5";
    private String primaryColor500 = "#d0c39a";
    private String primaryColor700 = "#b1a682";

    private String accentColor100 = "#c12828";
    private String accentColor400 = "#981b1b";

    /**
     * Paths relative to the app's assets folder, passed as-is to Typeface.createFromAsset.
     */
    private String bodyFont = "fonts/Roboto-Light.ttf";
    private String bodyMediumFont = "fonts/Roboto-Medium.ttf";
    private String displayFont = "fonts/Oswald-Regular.ttf";
    private String fallbackFont = "fonts/Roboto-Regular.ttf";

    /**
     * Lazily filled caches, one per font type; null means the typeface has not been loaded yet.
     */
    private Typeface bodyTypeface;
    private Typeface bodyMediumTypeface;
    private Typeface displayTypeFace;
    private Typeface fallbackTypeFace;

    /**
     * Resolves the id through FontType, loads the matching asset on first use and caches it, so
     * later calls for the same type return the same Typeface without touching assets; ctx is only
     * used for that first load.
     */
    public Typeface getTypefaceForFontType(final int fontType, final Context ctx) {

        Typeface returnable;

        switch (FontType.fromId(fontType)) {

            case body:
                if (this.bodyTypeface == null) {
                    this.bodyTypeface = Typeface.createFromAsset(ctx.getAssets(), this.bodyFont);
                }
                returnable = this.bodyTypeface;
                break;

            case bodyMedium:
                if (this.bodyMediumTypeface == null) {
                    this.bodyMediumTypeface = Typeface.createFromAsset(ctx.getAssets(), this.bodyMediumFont);
                }
                returnable = this.bodyMediumTypeface;
                break;

            case display:
                if (this.displayTypeFace == null) {
                    this.displayTypeFace = Typeface.createFromAsset(ctx.getAssets(), this.displayFont);
                }
                returnable = this.displayTypeFace;
                break;

            // Any id that FontType.fromId does not map to body, bodyMedium or display ends up here
            // and gets the fallback font.
            default:
                if (this.fallbackTypeFace == null) {
                    this.fallbackTypeFace = Typeface.createFromAsset(ctx.getAssets(), this.fallbackFont);
                }
                returnable = this.fallbackTypeFace;
                break;
        }
        return returnable;
    }

    /**
     * Scales the colour's existing alpha by the factor and keeps RGB unchanged, e.g. 0xFF336699
     * with 0.5 gives alpha (int)(255 * 0.5) = 127, so the result is 0x7F336699; the cast truncates
     * rather than rounds.
     */
    public int addAlphaToColor(int color, float alpha) {
        int a = Color.alpha(color);
        // A fully transparent colour stays at alpha 0 whatever the factor.
        if (a > 0) {
            a = (int) (a * alpha);
        } else {
            a = 0;
        }
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Maps a background colour enum to an ARGB int; a null argument makes the switch throw
     * NullPointerException.
     */
    public int getColorForBackgroundColor(BackgroundColor colorId) {
        int returnable;

        switch (colorId) {
            case primary100:
                returnable = Color.parseColor(this.primaryColor100);
                break;
            case primary500:
                returnable = Color.parseColor(this.primaryColor500);
                break;
            case primary700:
                returnable = Color.parseColor(this.primaryColor700);
                break;
            case accent100:
                returnable = Color.parseColor(this.accentColor100);
                break;
            case accent400:
                returnable = Color.parseColor(this.accentColor400);
                break;
            // White and black are read from the app's colour resources through the Vokol
            // application instance, so that instance must exist before these cases are hit.
            case white:
                returnable = Vokol.getInstance().getResources().getColor(R.color.white);
                break;
            case black:
                returnable = Vokol.getInstance().getResources().getColor(R.color.black);
                break;
            // Any value not listed above falls back to the primary 500 colour.
            default:
                returnable = Color.parseColor(this.primaryColor500);
        }

        return returnable;
    }

    /**
     * Same mapping as the background colours, plus the dark, white50 and black54 shades that exist
     * only as font colours and come from resources.
     */
    public int getColorForFontColor(FontColor colorId) {
        int returnable;

        switch (colorId) {
            case primary100:
                returnable = Color.parseColor(this.primaryColor100);
                break;
            case primary500:
                returnable = Color.parseColor(this.primaryColor500);
                break;
            case primary700:
                returnable = Color.parseColor(this.primaryColor700);
                break;
            case accent100:
                returnable = Color.parseColor(this.accentColor100);
                break;
            case accent400:
                returnable = Color.parseColor(this.accentColor400);
                break;
            case white:
                returnable = Vokol.getInstance().getResources().getColor(R.color.white);
                break;
            case black:
                returnable = Vokol.getInstance().getResources().getColor(R.color.black);
                break;
            case dark:
                returnable = Vokol.getInstance().getResources().getColor(R.color.dark);
                break;
            case white50:
                returnable = Vokol.getInstance().getResources().getColor(R.color.white50);
                break;
            case black54:
                returnable = Vokol.getInstance().getResources().getColor(R.color.black54);
                break;
            default:
                returnable = Color.parseColor(this.primaryColor500);
        }

        return returnable;
    }

    public String getBodyFont() {
        return bodyFont;
    }

    public void setBodyFont(String bodyFont) {
        this.bodyFont = bodyFont;
    }

    /**
     * The header accessors read and write bodyMediumFont, which is the path used for the
     * bodyMedium font type.
     */
    public String getHeaderFont() {
        return bodyMediumFont;
    }

    public void setHeaderFont(String headerFont) {
        this.bodyMediumFont = headerFont;
    }

    public String getDisplayFont() {
        return displayFont;
    }

    public void setDisplayFont(String displayFont) {
        this.displayFont = displayFont;
    }

    public String getFallbackFont() {
        return fallbackFont;
    }

    public void setFallbackFont(String fallbackFont) {
        this.fallbackFont = fallbackFont;
    }
}
