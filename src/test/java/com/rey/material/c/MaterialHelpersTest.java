/*
 * Robolectric tests that check the static helpers a_2, b_2 and c against fixed expected results
 * for colour values, pixel sizes, theme lookups and asset typefaces, each test running on the
 * shared application context.
 */
package com.rey.material.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MaterialHelpersTest {
  final Context app = RuntimeEnvironment.getApplication();

  @Test public void blendsAndScalesAlpha() {
    // Expects the halfway point between opaque black and opaque white, and an alpha of 0x80 halved
    // to 0x40 with the red channel kept.
    assertEquals(0xff808080, a_2.a(0xff000000, 0xffffffff, 0.5f));
    assertEquals(0x40ff0000, a_2.a(0x80ff0000, 0.5f));
  }

  @Config(qualifiers = "hdpi")
  @Test public void roundsDpToPixels() {
    // Under hdpi the density is 1.5, so 3 dp is 4.5 pixels, which the test expects as 5.
    assertEquals(5, b_2.a(app, 3));
  }

  @Test public void readsTheThemeColourOrFallsBackToTheDefault() {
    Context material = new ContextThemeWrapper(app, android.R.style.Theme_Material_Light_NoActionBar);
    assertEquals(0xfff5f5f5, b_2.b(material, 7));
    assertEquals(0x33000000, b_2.c(material, 7));
    // A null theme forces the path where the second argument, 7, comes back unchanged.
    Context noTheme = new ContextWrapper(app) {
      @Override public Resources.Theme getTheme() {
        return null;
      }
    };
    assertEquals(7, b_2.b(noTheme, 7));
  }

  // LEGACY graphics makes a new Typeface for every load of an existing asset, so only the cache
  // hands back the same one; no font ships with the app, so a theme picture stands in.
  @GraphicsMode(GraphicsMode.Mode.LEGACY)
  @Test public void cachesAssetTypefacesButNotFailedLoads() {
    String name = "asset:theme_video/theme_1.png";
    assertNotSame(Typeface.createFromAsset(app.getAssets(), "theme_video/theme_1.png"),
      Typeface.createFromAsset(app.getAssets(), "theme_video/theme_1.png"));
    // Different styles for the same name must still return the first cached instance.
    assertSame(c.a(app, name, Typeface.BOLD), c.a(app, name, Typeface.NORMAL));
    assertSame(Typeface.DEFAULT, c.a(app, "asset:missing.ttf", Typeface.NORMAL));
  }
}
