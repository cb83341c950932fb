/*
 * Drives FfmpegExecutor through its process listener, which records each callback once in order in
 * a shared events list. One test points the ffmpeg.path property at a missing binary and expects
 * only finish. The other runs the host binary on a missing input and expects start, progress,
 * failure and finish in that order.
 */
package com.elvalio.videoediter.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvalio.videoediter.TestMedia;
import com.elvalio.videoediter.listener.ProcessListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FfmpegExecutorTest {
  /**
   * A new list for each test, since JUnit creates a fresh instance for every test method.
   */
  final List<String> events = new ArrayList<>();
  final ProcessListener listener = new ProcessListener() {
    @Override public void onError(Exception exc) { events.add("error"); }
    @Override public void onStart() { events.add("start"); }
    // Progress can fire many times, so only its first call is recorded and the expected sequence
    // stays fixed.
    @Override public void onProgress(String s) { if (!events.contains("progress")) events.add("progress"); }
    @Override public void onSuccess(String s) { events.add("success"); }
    @Override public void onFailure(String s) { events.add("failure"); }
    @Override public void onFinish() { events.add("finish"); }
  };

  @Test public void aDeviceWithoutFfmpegOnlyReportsFinish() {
    // The property is cleared in finally so the missing path cannot reach the other test.
    System.setProperty("ffmpeg.path", "/nonexistent/ffmpeg");
    try {
      FfmpegExecutor executor = FfmpegExecutor.create(RuntimeEnvironment.getApplication());
      assertEquals(false, executor.isSupported());
      executor.setProcessListener(listener);
      executor.execute(new String[] {"-version"});
      // With a condition already true the loop is skipped, but the main looper is still idled
      // once, so any posted callback runs before the check.
      TestMedia.waitUntil(() -> true);
      assertEquals(List.of("finish"), events);
    } finally {
      System.clearProperty("ffmpeg.path");
    }
  }

  @Test public void aRejectedCommandReportsFailureThenFinish() {
    FfmpegExecutor executor = FfmpegExecutor.create(RuntimeEnvironment.getApplication());
    assertTrue(executor.isSupported());
    executor.setProcessListener(listener);
    // The input file does not exist, so ffmpeg rejects the command and exits with an error.
    executor.execute(new String[] {"-i", "/nonexistent/photo.png", "/nonexistent/out.mp4"});
    TestMedia.waitUntil(() -> events.contains("finish"));
    assertEquals(List.of("start", "progress", "failure", "finish"), events);
  }
}
