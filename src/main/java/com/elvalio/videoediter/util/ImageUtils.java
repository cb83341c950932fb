/*
 * Turns a photo file into a slideshow frame: it is decoded downsampled, fitted centred into a
 * black square and saved under the numbered name that the ffmpeg input pattern in
 * VideoEditActivity reads.
 */
package com.elvalio.videoediter.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class ImageUtils {
    /**
     * Side of the square slideshow frames, in pixels.
     */
    public static final int SIZE = 480;

    /**
     * Fits the photo into a black SIZE square and writes it as tempImageDir/img%03d.png.
     */
    public static void saveResizedImage(String path, int index) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size keeps both decoded sides at least SIZE where the photo allows it, so the
        // drawing below usually shrinks the image instead of enlarging it.
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, SIZE, SIZE);
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded writes no frame for that index.
        if (source == null) return;

        Bitmap result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.BLACK);
        // Example: a 1000x750 source gives min(0.48, 0.64) = 0.48, so it is drawn at 480x360 from
        // y = 60 to 420, with black bands above and below.
        float scale = Math.min((float) SIZE / source.getWidth(), (float) SIZE / source.getHeight());
        float width = source.getWidth() * scale;
        float height = source.getHeight() * scale;
        RectF target = new RectF((SIZE - width) / 2, (SIZE - height) / 2,
                (SIZE + width) / 2, (SIZE + height) / 2);
        canvas.drawBitmap(source, null, target, new Paint(Paint.FILTER_BITMAP_FLAG));

        // Locale.US keeps the digits ASCII; index 7 becomes img007.png, and an index of 1000 or
        // more gets four digits.
        String name = String.format(Locale.US, "img%03d.png", index);
        try (FileOutputStream out = new FileOutputStream(new File(StorageUtils.tempImageDir, name))) {
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
