package com.calnero.friendfinder;

/**
 * Attribute arrays of the app's custom views. The order is the index each view reads:
 * CompassView reads pointer (0), rear and front pointers (1, 2), initial rotation (3), and the
 * background, progress, ring, idle and highlight colors (4 to 8).
 */
public final class Styleables {
    public static final int[] CompassView = {
            R.attr.pointer,
            R.attr.rearPointer,
            R.attr.frontPointer,
            R.attr.initialRotation,
            R.attr.backgroundColor,
            R.attr.progressColor,
            R.attr.ringColor,
            R.attr.idleColor,
            R.attr.highlightColor,
    };
}
