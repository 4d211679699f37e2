/*
 * Maps numeric ids to font colors. fromId checks every constant for a matching id and returns
 * black when none matches, so fromId(10) yields black.
 */
package com.cyrolin.vokol.android.support;

public enum FontColor {
    primary100(0),
    primary500(1),
    primary700(2),
    accent100(3),
    accent400(4),
    black(5),
    white(6),
    black54(7),
    white50(8),
    dark(9),
    ;


    public int id;

    FontColor(int id) { this.id = id;}

    public static FontColor fromId(int id) {
        for (FontColor color: FontColor.values()) {
            if (color.id == id) {
                return color;
            }
        }

        return black;
    }


}
