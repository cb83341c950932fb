/*
 * Starts MainActivity from a prepared folder state and checks what startup does to the folders and
 * the ad banner. The tests then click the two home entries by their shown text to check which
 * screens they open.
 */
package com.elvalio.videoediter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.elvalio.videoediter.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test public void startMakesFoldersClearsTempPhotosAndOpensScreens() throws Exception {
    TestMedia.resetFolders();
    // After the reset this folder is empty, so delete succeeds and the test can see that startup
    // creates it again.
    new File(StorageUtils.tempVideoDir).delete();
    File leftover = new File(StorageUtils.tempImageDir, "img000.png");
    // A leftover temp photo that startup is expected to remove.
    leftover.createNewFile();

    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    assertTrue(new File(StorageUtils.tempVideoDir).isDirectory());
    assertTrue(new File(StorageUtils.myVideoDir).isDirectory());
    assertFalse(leftover.exists());
    // The ad stand-ins fail, so the failure path shows the banner.
    assertEquals(View.VISIBLE, activity.findViewById(R.id.myFbAdsview).getVisibility());

    // The clicks search the whole decor view by text, so the entries are found without knowing
    // their ids.
    View screen = activity.getWindow().getDecorView();
    TestMedia.clickText(screen, "Slideshow");
    assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    TestMedia.clickText(screen, "My Video");
    assertEquals(MyVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }
}
