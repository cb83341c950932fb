package com.elvalio.videoediter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.elvalio.videoediter.f.FfmpegExecutor;
import com.elvalio.videoediter.util.ImageUtils;
import com.elvalio.videoediter.util.StorageUtils;

import java.io.File;

/**
 * Base of the screens that run ffmpeg: loads the executor on create and builds the slideshow,
 * music and theme commands. Results reach the listener set on ffmpegExecutor.
 */
public class VideoEditActivity extends Activity {

  FfmpegExecutor ffmpegExecutor;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ffmpegExecutor = FfmpegExecutor.create(this);
    ffmpegExecutor.isSupported();
  }

  /**
   * img000.png, img001.png … in tempImageDir become output.mp4, each photo shown for seconds.
   * One filter graph serves all photos, so one of another size (an edited photo) is scaled and
   * kept, not dropped when the graph is remade.
   */
  void exportSlideshow(int seconds) {
    // With SIZE 480 this gives "480:480".
    String size = ImageUtils.SIZE + ":" + ImageUtils.SIZE;
    // "1/seconds" reads one image every seconds seconds, and fps=25 repeats it, so seconds = 3
    // gives 75 frames per photo. "-y" overwrites any earlier output.mp4.
    ffmpegExecutor.execute(new String[] {"-y", "-framerate", "1/" + seconds,
      "-reinit_filter", "0", "-i", StorageUtils.tempImageDir + File.separator + "img%03d.png",
      "-vf", "scale=" + size + ",setsar=1,fps=25,format=yuv420p", "-c:v", "libx264",
      tempVideo("output.mp4")});
  }

  /**
   * output.mp4 with the track as its sound, padded with silence or cut to the video's length,
   * becomes audio.mp4.
   */
  void mergeAudio(String musicPath) {
    // "-c:v copy" keeps the video stream as it is, so only the sound is encoded. apad makes the
    // sound endless and "-shortest" then stops at the video's end.
    ffmpegExecutor.execute(new String[] {"-y", "-i", tempVideo("output.mp4"), "-i", musicPath,
      "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-c:a", "aac", "-af", "apad", "-shortest",
      tempVideo("audio.mp4")});
  }

  /**
   * Lays the overlay image, stretched to the video's size, over the whole video (a file:// URI)
   * and keeps its sound, into a new file in myVideoDir.
   */
  void mergeVideos(String videoPath, String overlayPath) {
    // The name is the current time in milliseconds, so two exports in the same millisecond write
    // the same file.
    String output = StorageUtils.myVideoDir + File.separator + System.currentTimeMillis() + ".mp4";
    ffmpegExecutor.execute(new String[] {"-y", "-i", Uri.parse(videoPath).getPath(),
      "-i", overlayPath, "-filter_complex",
      "[1:v][0:v]scale2ref[overlay][video];[video][overlay]overlay=0:0,format=yuv420p[out]",
      "-map", "[out]", "-map", "0:a?", "-c:v", "libx264", "-c:a", "copy", output});
  }

  private String tempVideo(String name) {
    return StorageUtils.tempVideoDir + File.separator + name;
  }
}
