/*
 * Exposes two custom permission names as string constants under Manifest.permission for code to
 * reference.
 */
package com.sylarix.homescapes;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.sylarix.homescapes.permission.C2D_MESSAGE";
        public static final String google="com.sylarix.permission.SharedContent.google";
    }
}
