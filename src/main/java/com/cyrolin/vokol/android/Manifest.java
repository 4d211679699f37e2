/*
 * Holds one permission-name constant that code can reference as a static string.
 */
package com.cyrolin.vokol.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cyrolin.ccda.android.permission.C2D_MESSAGE";
    }
}
