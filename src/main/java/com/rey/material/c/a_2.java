package com.rey.material.c;

import android.graphics.Color;

public class a_2 {
    /**
     * Linear interpolation of one channel, rounded to nearest. Example: a=0, b=255, f=0.5 gives
     * round(127.5) = 128.
     */
    private static int b(int a, int b, float f)
    {
        return Math.round(a + (b - a) * f);
    }

    /**
     * Blend two color together
     * @param colorFrom the color to start from
     * @param colorTo the color to end at
     * @param fraction how far to blend from start to end, must be a float value in the range [0, 1]
     * @return the ARGB value representing the blended color
     */
    public static int a(int colorFrom, int colorTo, float fraction)
    {
        // These early returns skip the per-channel rounding, so equal colors and the exact
        // endpoints come back unchanged.
        if (colorFrom == colorTo)
            return colorTo;
        if (fraction == 0f)
            return colorFrom;
        if (fraction == 1f)
            return colorTo;

        return Color.argb(
                b(Color.alpha(colorFrom), Color.alpha(colorTo), fraction),
                b(Color.red(colorFrom), Color.red(colorTo), fraction),
                b(Color.green(colorFrom), Color.green(colorTo), fraction),
                b(Color.blue(colorFrom), Color.blue(colorTo), fraction));
    }

    /**
     * Scales the color's existing alpha by the factor and keeps RGB. Example: alpha 0x80 (128)
     * with factor 0.5 gives 64 (0x40). The factor is expected in [0, 1] so the result still fits
     * in the top byte.
     */
    public static int a(int color, float alpha)
    {
        int rgb = 0xFFFFFF & color;
        int scaledAlpha = Math.round(alpha * Color.alpha(color)) << 24;
        return scaledAlpha | rgb;
    }
}
