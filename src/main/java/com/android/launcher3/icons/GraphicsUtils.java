/*
 * Holds one static colour helper that replaces a colour's alpha byte.
 */
package com.android.launcher3.icons;

/**
 * Colour helpers for drawing icons and scrims.
 */
public class GraphicsUtils {

    /**
     * Returns color with its alpha replaced by alpha, held to 0..255.
     */
    public static int setColorAlphaBound(int color, int alpha) {
        alpha = Math.max(0, Math.min(255, alpha));
        // For example, color 0x80FF0000 with alpha 300 clamps to 255 and gives 0xFFFF0000. The
        // mask keeps the RGB bits, and the shift puts alpha in the top byte.
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
