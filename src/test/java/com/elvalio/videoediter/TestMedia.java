package com.elvalio.videoediter;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.elvalio.videoediter.sticker.StickerView;
import com.elvalio.videoediter.util.StorageUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app's folders emptied, photos, tracks and videos made for the run, a
 * media store as the phone would hold it, and waits on background work.
 */
public final class TestMedia {

  /** The app's folders exist and are empty (they are static, so tests share them). */
  public static void resetFolders() {
    for (String dir : new String[] {StorageUtils.tempImageDir, StorageUtils.tempVideoDir, StorageUtils.myVideoDir}) {
      File folder = new File(dir);
      // mkdirs comes first because File.listFiles returns null for a missing folder.
      folder.mkdirs();
      // Only files directly in the folder are removed; File.delete fails on a subfolder that still
      // has contents.
      for (File file : folder.listFiles()) file.delete();
    }
  }

  /** EditVideoActivity on two photos (blue, green) as GalleryActivity leaves them, its slideshow made. */
  public static EditVideoActivity openEditor(int seconds) throws IOException {
    resetFolders();
    // These are the names GalleryActivity gives the first two saved photos (img%03d.png).
    photo(new File(StorageUtils.tempImageDir, "img000.png"), 480, 480, Color.BLUE);
    photo(new File(StorageUtils.tempImageDir, "img001.png"), 480, 480, Color.GREEN);
    EditVideoActivity activity = Robolectric.buildActivity(EditVideoActivity.class,
      new Intent().putExtra("TIME", seconds)).setup().get();
    // A player source alone is not enough; the second check must also clear before tests read
    // output.mp4.
    waitUntil(() -> playerSource(activity) != null && !activity.ffmpegExecutor.getFfmpeg().a());
    return activity;
  }

  public static String tempVideo(String name) {
    // A file URI string, the form playerSource returns.
    return Uri.fromFile(new File(StorageUtils.tempVideoDir, name)).toString();
  }

  /** A solid colour PNG. */
  public static String photo(File file, int width, int height, int color) throws IOException {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    // Every pixel gets the colour, so any pixel read back gives it.
    bitmap.eraseColor(color);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file.getPath();
  }

  public static int centrePixel(String path) {
    Bitmap bitmap = BitmapFactory.decodeFile(path);
    // Integer halves; for example, 300x200 gives (150, 100).
    return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
  }

  /** A sine tone of the given length. */
  public static String track(File file, int seconds) throws Exception {
    // The output format follows the file's extension, such as .mp3.
    ffmpeg("-f", "lavfi", "-i", "sine=d=" + seconds, file.getPath());
    return file.getPath();
  }

  /** A 480x480 video of one colour. */
  public static String video(File file, int seconds, String colour) throws Exception {
    // 480x480 matches the photos openEditor writes, so pixel positions line up across tests.
    ffmpeg("-f", "lavfi", "-i", "color=" + colour + ":s=480x480:d=" + seconds, "-pix_fmt", "yuv420p", file.getPath());
    return file.getPath();
  }

  public static void ffmpeg(String... args) throws Exception {
    // -v error limits the output to errors, and -y overwrites files, since tests reuse the same
    // names.
    List<String> command = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
    command.addAll(List.of(args));
    run(command.toArray(new String[0]));
  }

  public static String run(String... command) throws Exception {
    // stderr is merged in, so a failing tool's message becomes the assertion message.
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    // All output is read before waitFor, so a full pipe cannot stall the process.
    String output = new String(process.getInputStream().readAllBytes());
    assertTrue(output, process.waitFor() == 0);
    return output.trim();
  }

  public static double duration(String path) throws Exception {
    // csv=p=0 prints only the number, such as "2.000000".
    return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path));
  }

  /** The stream types of a file, such as "video,audio". */
  public static String streams(String path) throws Exception {
    // ffprobe prints one line per stream, so "video\naudio" becomes "video,audio".
    return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", path).replace('\n', ',');
  }

  /** One pixel of the video's frame at the given second, each channel rounded to 0 or 255 past compression. */
  public static int[] videoPixel(String path, double second, int x, int y) throws Exception {
    // -ss before -i seeks in the input. A 2x2 crop at (x, y) is taken, and only the first pixel's
    // three rgb24 bytes are read.
    Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "" + second, "-i", path,
      "-vf", "crop=2:2:" + x + ":" + y, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
    try (InputStream in = process.getInputStream()) {
      byte[] rgb = in.readAllBytes();
      // Java bytes are signed, so values 128 to 255 are negative, and the sign splits each channel
      // at 128; for example, 250 reads as -6 and gives 255, while 10 gives 0.
      return new int[] {rgb[0] < 0 ? 255 : 0, rgb[1] < 0 ? 255 : 0, rgb[2] < 0 ? 255 : 0};
    }
  }

  /** Idles the main looper until done holds, while background work (AsyncTask, ffmpeg) runs. */
  public static void waitUntil(BooleanSupplier done) {
    // Background ffmpeg work gets up to 90 s of real time.
    long end = System.currentTimeMillis() + 90000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timed out");
      // Runs the main-thread tasks due in 50 ms of looper time, then sleeps in real time so
      // background threads can move on.
      ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
    // A last idle runs whatever the finished work posted to the main thread.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Answers the dialog on screen with its positive or negative button. */
  public static void answer(int button) {
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
    // Runs what the click posted before the caller checks.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The source the screen's player was given. */
  public static String playerSource(Activity activity) {
    ViewGroup player = activity.findViewById(R.id.player);
    // The player view is the first child of R.id.player.
    return shadowOf((VideoView) player.getChildAt(0)).getVideoURIString();
  }

  /** Clicks the visible text view, button or tab that shows text. */
  public static void clickText(View view, String text) {
    View found = findText(view, text);
    if (found == null) fail("no view shows " + text);
    found.performClick();
  }

  private static View findText(View view, String text) {
    // Exact, case-sensitive match on any CharSequence; the first match found depth-first wins.
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = findText(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** Opens the sticker panel and taps the first sticker of the first group; returns the overlay. */
  public static StickerView addSticker(Activity activity) {
    activity.findViewById(R.id.btnSticker).performClick();
    RecyclerView groups = activity.findViewById(R.id.recyclerAllSticker);
    RecyclerView stickers = groups.getChildAt(0).findViewById(R.id.recyclerSubSticker);
    stickers.getChildAt(0).findViewById(R.id.imgThemes).performClick();
    // The sticker is added as the wrapper's first child.
    return (StickerView) ((ViewGroup) activity.findViewById(R.id.photoSortWrapper)).getChildAt(0);
  }

  /** A touch event with one pointer per x, y pair, then a frame drawn as the screen would. */
  public static void touch(View view, int action, float... xy) {
    // An odd trailing value is ignored; for example, 5 values give 2 pointers.
    int count = xy.length / 2;
    MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[count];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
    for (int i = 0; i < count; i++) {
      pointers[i] = new MotionEvent.PointerProperties();
      pointers[i].id = i;
      pointers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
      coords[i].pressure = 1;
    }
    // The coordinates are local to the view, since the event goes straight to it.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, pointers, coords, 0, 0, 1, 1, 0, 0,
      InputDevice.SOURCE_TOUCHSCREEN, 0));
    // The view must be laid out, because Bitmap.createBitmap rejects a zero width or height.
    view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
  }

  /** A file the phone's media store lists, placed as a camera or music app would; its path. */
  public static File mediaFile(Uri collection, String folder, String name, String title) {
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
    values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
    values.put(MediaStore.MediaColumns.TITLE, title);
    // insert returns the new row's Uri; DATA gives the file path the store chose under the folder.
    try (Cursor cursor = resolver.query(resolver.insert(collection, values), new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
      cursor.moveToFirst();
      File file = new File(cursor.getString(0));
      // The store only records the path, so the parent folder is made here for the caller to write
      // the file.
      file.getParentFile().mkdirs();
      return file;
    }
  }
}
