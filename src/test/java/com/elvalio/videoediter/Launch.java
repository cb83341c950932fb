/*
 * Finds the launcher activity class through the package manager's launch intent and drives it
 * through setup, which gives the decor view its laid-out size. It then prints the title and each
 * visible text before drawing that same view into an ARGB bitmap. The output is for a person to
 * read, and nothing is asserted.
 */
package com.elvalio.videoediter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The start (not one of the tests): Robolectric as the app's host launches the launcher activity,
 * prints what its screen shows and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

  @Test public void start() throws Exception {
    Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
      .getLaunchIntentForPackage("com.elvalio.videoediter");
    // The class name from the launch intent is loaded by reflection and narrowed to Activity, so a
    // launcher entry that is not an Activity fails here with ClassCastException.
    Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName())
      .asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
    View root = activity.getWindow().getDecorView();
    System.out.println("Screen: " + activity.getTitle());
    print(root);
    // Width and height come from the layout done in setup; a zero size would make createBitmap
    // throw.
    Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(picture));
    // The path is relative, so the picture lands in a target folder under the working directory,
    // which must already exist.
    try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Picture: target/start-screen.png");
  }

  /**
   * Recursive walk that returns before recursing, so a view that is not VISIBLE hides all its
   * children too; subclasses of TextView, such as Button, are printed as well.
   */
  private void print(View view) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView) System.out.println("  [" + ((TextView) view).getText() + "]");
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
  }
}
