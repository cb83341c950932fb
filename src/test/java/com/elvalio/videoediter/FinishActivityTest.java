/*
 * Runs FinishActivity on one generated video passed as the urlVideo extra and checks that its
 * player gets the file's URI. It then checks that share starts a chooser wrapping a send intent
 * with the file as the stream. Last, it checks that delete, once confirmed, removes the file and
 * finishes with RESULT_OK.
 */
package com.elvalio.videoediter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.elvalio.videoediter.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FinishActivityTest {

  @Test public void playsSharesAndDeletesTheVideo() throws Exception {
    // The folders are static and shared between tests, so they are emptied first and a file left
    // by another test cannot affect the delete check.
    TestMedia.resetFolders();
    String path = TestMedia.video(new File(StorageUtils.myVideoDir, "1.mp4"), 1, "red");
    FinishActivity activity = Robolectric.buildActivity(FinishActivity.class,
      new Intent().putExtra("urlVideo", path)).setup().get();
    assertEquals(Uri.fromFile(new File(path)).toString(), TestMedia.playerSource(activity));

    activity.findViewById(R.id.btnShare).performClick();
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));

    activity.findViewById(R.id.btnDelete).performClick();
    // Delete goes through a confirm dialog, so its positive button is clicked before the file and
    // result checks.
    TestMedia.answer(AlertDialog.BUTTON_POSITIVE);
    assertFalse(new File(path).exists());
    // The result code is read from the shadow because nothing here is waiting for the result.
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertTrue(activity.isFinishing());
  }
}
