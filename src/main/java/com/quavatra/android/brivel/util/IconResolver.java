/*
 * Multiplies a color's alpha by a factor and keeps its RGB bits, e.g. alpha 200 at 0.5 gives 100.
 */
package com.quavatra.android.brivel.util;

import android.graphics.Color;

public class IconResolver {
    public static int scaleAlpha(final int pColor, final float pAlphaScale) {
        final int alpha = Math.round(Color.alpha(pColor) * pAlphaScale);
        final int color = 0x00ffffff & pColor;
        return alpha << 24 | color;
    }
}
