package com.rey.material.c;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Makes typefaces and caches those loaded from assets. A name starting with "asset:" gives the
 * asset path after that prefix, and the first load is stored under the full name. That load runs
 * while holding the map's lock. Other names go to Typeface.create with the style; the style is not
 * used for assets.
 */
public class c {
    private static final HashMap<String, Typeface> a = new HashMap<String, Typeface>();

    public static Typeface a(Context context, String familyName, int style) {
        Typeface result = null;
        if (familyName != null && familyName.startsWith("asset:")) {
            synchronized (a) {
                try {
                    if (!a.containsKey(familyName)) {
                        result = Typeface.createFromAsset(context.getAssets(), familyName.substring("asset:".length()));
                        a.put(familyName, result);
                    } else
                        result = a.get(familyName);
                } catch (Exception e) {
                    // A failed asset load returns the default typeface and caches nothing, so the
                    // next call tries the load again.
                    return Typeface.DEFAULT;
                }
            }
        } else
            result = Typeface.create(familyName, style);

        return result;
    }
}
