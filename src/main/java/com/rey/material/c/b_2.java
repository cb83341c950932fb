/*
 * Converts dp to pixels, resolves theme color attributes and reads TypedArray value types. On API
 * 21 and up it looks up the framework's colorPrimary and colorControlHighlight attributes, and
 * below that the library's own attributes of the same names. The color lookup reuses one lazily
 * created static TypedValue across calls, and any failure falls back to the caller's default
 * color.
 */
package com.rey.material.c;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;

public class b_2 {
    private static TypedValue a;

    public static int a(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    private static int a(Context context, int attr, int defaultColor) {
        if (a == null)
            a = new TypedValue();

        try {
            Resources.Theme theme = context.getTheme();
            if (theme != null && theme.resolveAttribute(attr, a, true)) {
                // Integer types, which include colors, are returned directly. A string value is
                // read as a resource id and looked up as a color. Anything else, an unresolved
                // attribute or an exception gives defaultColor.
                if (a.type >= TypedValue.TYPE_FIRST_INT && a.type <= TypedValue.TYPE_LAST_INT)
                    return a.data;
                else if (a.type == TypedValue.TYPE_STRING)
                    return context.getResources().getColor(a.resourceId);
            }
        }

        catch (Exception e) {

        }

        return defaultColor;
    }

    @TargetApi(21)
    public static int b(Context context, int defaultColor) {
        return Build.VERSION.SDK_INT >= 21 ? a(context, android.R.attr.colorPrimary, defaultColor) : a(context, com.rey.material.R.attr.colorPrimary, defaultColor);
    }

    @TargetApi(21)
    public static int c(Context context, int defaultColor) {
        return Build.VERSION.SDK_INT >= 21 ? a(context, android.R.attr.colorControlHighlight, defaultColor) : a(context, com.rey.material.R.attr.colorControlHighlight, defaultColor);
    }

    public static int a(TypedArray array, int index) {
        if (Build.VERSION.SDK_INT >= 21)
            return array.getType(index);

        // Below API 21 the type comes from peekValue, and a missing value gives 0, the same as
        // TypedValue.TYPE_NULL.
        TypedValue v = array.peekValue(index);
        return v == null ? 0 : v.type;
    }
}
