/*
 * Robolectric tests of the slideshow editor as a whole: the first export and its playback, theme
 * rows and the overlay view, the music round trip through MusicActivity, cancelled pickers, and
 * the two save paths into the saved-video folder. Each test starts from TestMedia.openEditor and
 * checks results on real files through TestMedia's duration, stream and pixel probes.
 */
package com.elvalio.videoediter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvalio.videoediter.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditVideoActivityTest {

  /**
   * getChildAt counts only the rows that are laid out, so position must be a row that is on
   * screen.
   */
  private void pickTheme(Activity activity, int position) {
    RecyclerView themes = activity.findViewById(R.id.recyclerView);
    themes.getChildAt(position).findViewById(R.id.imgThemes).performClick();
  }

  @Test public void makesTheSlideshowAndPlaysIt() throws Exception {
    EditVideoActivity activity = TestMedia.openEditor(3);
    assertEquals(TestMedia.tempVideo("output.mp4"), TestMedia.playerSource(activity));
    // With openEditor(3) the exported slideshow lasts 6 s, give or take 0.1 s.
    assertEquals(6.0, TestMedia.duration(StorageUtils.tempVideoDir + "/output.mp4"), 0.1);
  }

  @Test public void themeZeroClearsTheOverlayAndAnotherShowsIt() throws Exception {
    EditVideoActivity activity = TestMedia.openEditor(1);
    View overlay = activity.findViewById(R.id.videoThemes);
    RecyclerView themes = activity.findViewById(R.id.recyclerView);
    // One row for each file in assets/theme_video.
    assertEquals(activity.getAssets().list("theme_video").length, themes.getChildCount());
    pickTheme(activity, 1);
    assertEquals(View.VISIBLE, overlay.getVisibility());
    pickTheme(activity, 0);
    // Theme 0 hides the overlay with INVISIBLE, not GONE.
    assertEquals(View.INVISIBLE, overlay.getVisibility());
  }

  @Test public void pickedMusicIsMergedAndASecondTapRemovesIt() throws Exception {
    TestMedia.track(track("Loud"), 1);
    // Both tracks last 1 s. The title sort in MusicActivity puts "Quiet" in row 1, which is the
    // row picked below.
    TestMedia.track(track("Quiet"), 1);
    EditVideoActivity activity = TestMedia.openEditor(1);
    TestMedia.clickText(activity.getWindow().getDecorView(), "Music");
    activity.findViewById(R.id.actionMusic).performClick();
    Intent picker = shadowOf(activity).getNextStartedActivity();

    // Builds the picker from the very intent the editor started, so its extras and request match.
    MusicActivity music = Robolectric.buildActivity(MusicActivity.class, picker).setup().get();
    RecyclerView rows = music.findViewById(R.id.recyclerMusic);
    assertEquals(2, rows.getChildCount());
    ((View) rows.getChildAt(1).findViewById(R.id.checkbox).getParent()).performClick();
    music.findViewById(R.id.btnRight).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
    // Hands the picker's real result intent, carrying pathMusic and musicTitle, back to the
    // editor.
    shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, shadowOf(music).getResultIntent());

    // The merge runs in the background; the player switching to audio.mp4 shows it has finished.
    TestMedia.waitUntil(() -> TestMedia.tempVideo("audio.mp4").equals(TestMedia.playerSource(activity)));
    String merged = StorageUtils.tempVideoDir + "/audio.mp4";
    // The merged file has one video stream followed by one audio stream.
    assertEquals("video,audio", TestMedia.streams(merged));
    // The 1 s track is padded with silence to the 2 s slideshow, which ends on the green photo.
    assertEquals(TestMedia.duration(StorageUtils.tempVideoDir + "/output.mp4"), TestMedia.duration(merged), 0.1);
    assertArrayEquals(new int[] {0, 255, 0}, TestMedia.videoPixel(merged, 1.9, 240, 240));
    // The title from the result extras appears on the editor screen.
    assertEquals("Quiet", ((TextView) activity.findViewById(R.id.musicTitle)).getText().toString());

    activity.findViewById(R.id.actionMusic).performClick();
    // A second tap on the music action drops the track and plays the plain slideshow again.
    assertEquals(TestMedia.tempVideo("output.mp4"), TestMedia.playerSource(activity));
    // That tap does not open the picker again.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  private File track(String title) {
    // Registers a media-store audio entry under Music/, which MusicActivity's query then lists.
    return TestMedia.mediaFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/", title + ".mp3", title);
  }

  @Test public void cancelledPickersLeaveTheVideo() throws Exception {
    EditVideoActivity activity = TestMedia.openEditor(1);
    activity.findViewById(R.id.actionMusic).performClick();
    Intent picker = shadowOf(activity).getNextStartedActivity();
    shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
    TestMedia.clickText(activity.getWindow().getDecorView(), "Effect");
    Intent effect = shadowOf(activity).getNextStartedActivity();
    shadowOf(activity).receiveResult(effect, Activity.RESULT_CANCELED, null);
    // With both pickers cancelled the ffmpeg object reports no work, and the player keeps
    // output.mp4.
    assertTrue(!activity.ffmpegExecutor.getFfmpeg().a());
    assertEquals(TestMedia.tempVideo("output.mp4"), TestMedia.playerSource(activity));
  }

  @Test public void savingWithoutAThemeCopiesTheVideoAndOpensFinish() throws Exception {
    EditVideoActivity activity = TestMedia.openEditor(1);
    activity.findViewById(R.id.btnRight).performClick();
    // The copy runs in the background; FinishActivity starting marks the end of the save.
    TestMedia.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent finish = shadowOf(activity).getNextStartedActivity();
    assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
    File saved = new File(finish.getStringExtra("urlVideo"));
    assertEquals(new File(StorageUtils.myVideoDir), saved.getParentFile());
    // Same length as output.mp4, so without a theme the saved file is a plain copy.
    assertEquals(new File(StorageUtils.tempVideoDir, "output.mp4").length(), saved.length());
    assertTrue(activity.isFinishing());
  }

  @Test public void savingWithAThemeLaysItOverTheVideo() throws Exception {
    EditVideoActivity activity = TestMedia.openEditor(1);
    pickTheme(activity, 1);
    activity.onBackPressed();
    // A back press with a theme chosen asks to save, and the positive answer starts the overlay
    // merge.
    TestMedia.answer(AlertDialog.BUTTON_POSITIVE);
    TestMedia.waitUntil(activity::isFinishing);

    File[] saved = new File(StorageUtils.myVideoDir).listFiles();
    // Exactly one file is saved.
    assertEquals(1, saved.length);
    // theme_1 is a red frame with a clear middle, over the blue then green slideshow.
    assertArrayEquals(new int[] {255, 0, 0}, TestMedia.videoPixel(saved[0].getPath(), 0, 400, 5));
    // The middle of the frame shows the first, blue photo through the theme's clear centre.
    assertArrayEquals(new int[] {0, 0, 255}, TestMedia.videoPixel(saved[0].getPath(), 0, 240, 240));
    assertEquals(2.0, TestMedia.duration(saved[0].getPath()), 0.1);
    assertEquals(0, new File(StorageUtils.tempImageDir).list().length);
    // Both temp folders are emptied after this save.
    assertEquals(0, new File(StorageUtils.tempVideoDir).list().length);
    // This path finishes the editor without opening FinishActivity.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }
}
