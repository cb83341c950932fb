/*
 * Robolectric tests of the photo editor that EditVideoActivity opens from its "Effect" entry. One
 * test saves a dragged sticker and checks that the first frame is rewritten and that the slideshow
 * rebuilt from it shows the sticker. Another checks that unsaved stickers are dropped only after a
 * confirming answer. The last checks that saving with nothing new leaves the frame untouched.
 * TestMedia supplies the editor, the touch and dialog helpers and the video probes.
 */
package com.elvalio.videoediter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.elvalio.videoediter.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoActivityTest {
  /**
   * The first slideshow frame, under the name ImageUtils writes for index 0.
   */
  final File first = new File(StorageUtils.tempImageDir, "img000.png");

  /**
   * peekNextStartedActivity leaves the intent queued, so the first test can still take it later
   * with getNextStartedActivity and pass it back to the editor.
   */
  private EditPhotoActivity openEffect(EditVideoActivity editor) {
    TestMedia.clickText(editor.getWindow().getDecorView(), "Effect");
    return Robolectric.buildActivity(EditPhotoActivity.class, shadowOf(editor).peekNextStartedActivity()).setup().get();
  }

  @Test public void stickerIsSavedOnThePhotoAndTheSlideshowMadeAgain() throws Exception {
    EditVideoActivity editor = TestMedia.openEditor(1);
    EditPhotoActivity activity = openEffect(editor);
    // Snapshot of the frame before editing, compared after the save.
    byte[] before = Files.readAllBytes(first.toPath());
    ViewGroup wrapper = activity.findViewById(R.id.photoSortWrapper);
    TestMedia.addSticker(activity);
    // A new 64px sticker sits within 100 px of (132, 132) on Robolectric's 320x470 screen.
    TestMedia.touch(wrapper, MotionEvent.ACTION_DOWN, 132, 132);
    TestMedia.touch(wrapper, MotionEvent.ACTION_MOVE, 172, 162);
    TestMedia.touch(wrapper, MotionEvent.ACTION_UP, 172, 162);
    activity.findViewById(R.id.btnSave).performClick();
    // The save shows a dialog while it works; the frame is read only after that dialog has closed.
    TestMedia.waitUntil(() -> !ShadowAlertDialog.getLatestDialog().isShowing());
    assertFalse(java.util.Arrays.equals(before, Files.readAllBytes(first.toPath())));

    activity.findViewById(R.id.btnRight).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertTrue(activity.isFinishing());

    // Deleting the old slideshow makes sure the checks below read a file produced by the
    // re-export, not the earlier one.
    new File(StorageUtils.tempVideoDir, "output.mp4").delete();
    Intent effect = shadowOf(editor).getNextStartedActivity();
    // Passing RESULT_OK back to the editor is what starts the re-export.
    shadowOf(editor).receiveResult(effect, Activity.RESULT_OK, null);
    TestMedia.waitUntil(() -> !editor.ffmpegExecutor.getFfmpeg().a());
    String remade = StorageUtils.tempVideoDir + "/output.mp4";
    assertEquals(2.0, TestMedia.duration(remade), 0.1);
    // The red sticker stays under the finger at (172, 162) of the 320 px photo: (258, 243) of the 480 px video.
    assertArrayEquals(new int[] {255, 0, 0}, TestMedia.videoPixel(remade, 0.5, 258, 243));
    // At 1.5 s the second, green photo is on screen and shows no sticker at the same spot.
    assertArrayEquals(new int[] {0, 255, 0}, TestMedia.videoPixel(remade, 1.5, 258, 243));
  }

  @Test public void unsavedStickersAreOnlyDiscardedWhenConfirmed() throws Exception {
    EditPhotoActivity activity = openEffect(TestMedia.openEditor(1));
    TestMedia.addSticker(activity);
    // The dialog that is current before the back presses, used to show that the first press opens
    // no new one.
    Dialog shown = ShadowAlertDialog.getLatestDialog();
    activity.onBackPressed();
    assertSame(shown, ShadowAlertDialog.getLatestDialog());
    activity.onBackPressed();
    // After the second back press, the negative answer keeps the screen and its sticker.
    TestMedia.answer(AlertDialog.BUTTON_NEGATIVE);
    assertFalse(activity.isFinishing());

    RecyclerView photos = activity.findViewById(R.id.recyclerImage);
    int second = activity.photoPaths.indexOf(StorageUtils.tempImageDir + "/img001.png");
    // Tapping another photo while a sticker is unsaved does not switch photos until the dialog is
    // answered.
    photos.getChildAt(second).findViewById(R.id.imgThemes).performClick();
    assertEquals(first.getPath(), activity.currentPath);
    TestMedia.answer(AlertDialog.BUTTON_POSITIVE);
    assertEquals(activity.photoPaths.get(second), activity.currentPath);
    // After switching, the unsaved sticker is gone and only one child remains in the wrapper.
    assertEquals(1, ((ViewGroup) activity.findViewById(R.id.photoSortWrapper)).getChildCount());

    activity.findViewById(R.id.btnRight).performClick();
    assertTrue(activity.isFinishing());
    // Nothing was saved, so finishing reports RESULT_CANCELED and the editor does not re-export.
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
  }

  @Test public void saveWithoutANewStickerWritesNothing() throws Exception {
    EditPhotoActivity activity = openEffect(TestMedia.openEditor(1));
    byte[] before = Files.readAllBytes(first.toPath());
    Dialog shown = ShadowAlertDialog.getLatestDialog();
    activity.findViewById(R.id.btnSave).performClick();
    // A condition that is true at once only lets queued work run a single time before the checks.
    TestMedia.waitUntil(() -> true);
    // No new dialog means the save did not start any work.
    assertSame(shown, ShadowAlertDialog.getLatestDialog());
    assertArrayEquals(before, Files.readAllBytes(first.toPath()));
  }
}
