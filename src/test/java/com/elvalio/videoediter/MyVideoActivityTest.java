/*
 * Checks MyVideoActivity's list of saved videos. Two real videos with set modified times and
 * registered durations are listed newest first with their name, duration and date. Tapping a row
 * opens FinishActivity for result. After that activity deletes the video, its result is handed
 * back and the list must reload with one row.
 */
package com.elvalio.videoediter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvalio.videoediter.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {

  /**
   * Makes a real video of the given length, sets its modified time, and registers its
   * ffprobe-measured duration in milliseconds under its path. For 3 seconds the stored value is
   * about "3000".
   */
  private String savedVideo(String name, int seconds, long modified) throws Exception {
    File file = new File(StorageUtils.myVideoDir, name);
    TestMedia.video(file, seconds, "blue");
    // The modified time sets the list order and the shown date.
    file.setLastModified(modified);
    // The host's media framework reads the duration from the file.
    ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
      (long) (TestMedia.duration(file.getPath()) * 1000) + "");
    return file.getPath();
  }

  private String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test public void listsSavedVideosAndReloadsAfterADelete() throws Exception {
    TestMedia.resetFolders();
    savedVideo("1000.mp4", 2, 1000000000000L);
    // The later timestamp makes this video the first row.
    String newer = savedVideo("2000.mp4", 3, 2000000000000L);
    MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
    RecyclerView list = activity.findViewById(R.id.recyclerVideo);

    assertEquals(2, list.getChildCount());
    View first = list.getChildAt(0);
    assertEquals("2000.mp4", text(first, R.id.title));
    // The 3000 ms duration shown as hours, minutes and seconds.
    assertEquals("00:00:03", text(first, R.id.duration));
    assertEquals("1000.mp4", text(list.getChildAt(1), R.id.title));
    assertEquals("00:00:02", text(list.getChildAt(1), R.id.duration));
    // The date depends on the host's time zone, so the expected text is formatted the same way
    // rather than written out.
    assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(new java.util.Date(2000000000000L)),
      text(first, R.id.createDate));

    ((View) first.findViewById(R.id.thumb).getParent()).performClick();
    // The row starts FinishActivity for a result, so the list can react to what it returns.
    Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(FinishActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals(newer, opened.getStringExtra("urlVideo"));

    FinishActivity finish = Robolectric.buildActivity(FinishActivity.class, opened).setup().get();
    finish.findViewById(R.id.btnDelete).performClick();
    TestMedia.answer(AlertDialog.BUTTON_POSITIVE);
    // The two activities were built separately, so FinishActivity's result code is delivered to
    // the list by hand; the reload then drops the deleted video.
    shadowOf(activity).receiveResult(opened, shadowOf(finish).getResultCode(), null);
    assertEquals(1, list.getChildCount());
    assertEquals("1000.mp4", text(list.getChildAt(0), R.id.title));
  }
}
