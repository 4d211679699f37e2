/*
 * Maps numeric ids to background colors; fromId checks every constant for a matching id and falls
 * back to transparent when none matches, so fromId(42) gives transparent.
 */
package com.cyrolin.vokol.android.support;

/**
 * Colors to be used for backgrounds
 */
public enum BackgroundColor {
    primary100(0),
    primary500(1),
    primary700(2),
    accent100(3),
    accent400(4),
    black(5),
    white(6),
    transparent(7),
    accent400ActiveWhiteInactive(8),
    fromxml(9);

    public int id;

    BackgroundColor(int id) { this.id = id;}

    public static BackgroundColor fromId(int id) {
        for (BackgroundColor color: BackgroundColor.values()) {
            if (color.id == id) {
                return color;
            }
        }

        return transparent;
    }


}
