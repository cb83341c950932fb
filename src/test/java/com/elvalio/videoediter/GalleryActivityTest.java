/*
 * Checks GalleryActivity against three solid-colour photos placed in the media store. Each setUp
 * builds the activity and waits for the grid to list all three. The helpers pick photos by path
 * and confirm with an interval chosen in the done dialog. The tests then read the centre pixel of
 * the numbered copies in the temp image folder to prove which photos were saved and in what order.
 * Other tests check that a single pick is refused and that the listing thread ends.
 */
package com.elvalio.videoediter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.elvalio.videoediter.gallery.ImageItem;
import com.elvalio.videoediter.util.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
  String red, green, blue;
  GalleryActivity activity;
  /**
   * The grid is set once in setUp and reused by pick and the count checks.
   */
  GridView grid;

  @Before public void setUp() throws Exception {
    TestMedia.resetFolders();
    red = TestMedia.photo(photo("red"), 300, 200, Color.RED);
    green = TestMedia.photo(photo("green"), 200, 400, Color.GREEN);
    blue = TestMedia.photo(photo("blue"), 100, 100, Color.BLUE);
    activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
    grid = activity.findViewById(R.id.gridGallery);
    // The grid is filled by background work, so the main looper is idled until all three photos
    // are listed rather than the adapter being read at once.
    TestMedia.waitUntil(() -> grid.getAdapter().getCount() == 3);
  }

  private File photo(String name) {
    return TestMedia.mediaFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/", name + ".png", name);
  }

  /**
   * Clicks the first cell whose item path matches; a path not in the grid clicks nothing and fails
   * no assert here.
   */
  private void pick(String path) {
    for (int i = 0; i < grid.getAdapter().getCount(); i++) {
      if (((ImageItem) grid.getAdapter().getItem(i)).path.equals(path)) {
        grid.performItemClick(null, i, i);
        return;
      }
    }
  }

  /**
   * Opens the done dialog, selects list entry choice, confirms, and returns the next started
   * activity once one exists. In the first test, choice 2 gives TIME 3.
   */
  private Intent doneWithInterval(int choice) {
    activity.findViewById(R.id.btnRight).performClick();
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    dialog.getListView().performItemClick(null, choice, choice);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    TestMedia.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    return shadowOf(activity).getNextStartedActivity();
  }

  /**
   * Path of the index-th saved copy, padded to three digits: index 1 gives img001.png under the
   * temp image folder.
   */
  private String saved(int index) {
    return StorageUtils.tempImageDir + String.format("/img%03d.png", index);
  }

  @Test public void pickedPhotosAreSavedInOrderAndTheEditorStarts() {
    // Blue, the last photo made in setUp, comes first in the grid.
    assertEquals(blue, ((ImageItem) grid.getAdapter().getItem(0)).path);
    pick(green);
    pick(red);
    Intent started = doneWithInterval(2);
    assertEquals(EditVideoActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(3, started.getIntExtra("TIME", 0));
    assertEquals(Color.GREEN, TestMedia.centrePixel(saved(0)));
    assertEquals(Color.RED, TestMedia.centrePixel(saved(1)));
    // Only two photos were picked, so no third copy may exist.
    assertFalse(new File(saved(2)).exists());
  }

  @Test public void theThreadThatListsThePhotosEnds() {
    // Passes once no live thread is running code of a nested or anonymous class of
    // GalleryActivity; waitUntil fails the test after its timeout otherwise.
    TestMedia.waitUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
      .anyMatch(frame -> frame.getClassName().startsWith(GalleryActivity.class.getName() + "$"))));
  }

  @Test public void doneWithOnePhotoAsksForMore() {
    pick(red);
    activity.findViewById(R.id.btnRight).performClick();
    assertEquals("Pick more photo", ShadowToast.getTextOfLatestToast());
    assertNull(ShadowAlertDialog.getLatestDialog());
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test public void removingAMiddlePhotoKeepsThePickOrder() {
    pick(red);
    pick(green);
    pick(blue);
    LinearLayout strip = activity.findViewById(R.id.containerImage);
    // Closes the second strip entry, green, so red and blue must become img000 and img001.
    strip.getChildAt(1).findViewById(R.id.btnClose).performClick();
    assertEquals(2, strip.getChildCount());
    doneWithInterval(0);
    assertEquals(Color.RED, TestMedia.centrePixel(saved(0)));
    assertEquals(Color.BLUE, TestMedia.centrePixel(saved(1)));
    assertFalse(new File(saved(2)).exists());
  }
}
