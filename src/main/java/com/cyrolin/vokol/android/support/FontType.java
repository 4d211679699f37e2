/*
 * Maps numeric ids 0 to 2 to font types. fromId returns body for any other id, such as 3.
 */
package com.cyrolin.vokol.android.support;

public enum FontType {
    body(0),
    bodyMedium(1),
    display(2)
    ;


    public int id;

    FontType(int id) { this.id = id;}

    public static FontType fromId(int id) {
        for (FontType type: FontType.values()) {
            if (type.id == id) {
                return type;
            }
        }

        return body;
    }


}
