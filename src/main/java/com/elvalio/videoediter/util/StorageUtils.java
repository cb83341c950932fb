/*
 * Fixes the app's three working folders under the external storage root and holds the file
 * operations the editor runs on them: emptying the temp folders, copying a file, and copying a
 * theme clip out of the APK's assets. Both copy paths go through copy, which creates or overwrites
 * the target and streams through an 8 KB buffer. All three copy helpers only log an IOException
 * and never pass it on.
 */
package com.elvalio.videoediter.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders on external storage and the file copies between them.
 */
public class StorageUtils {
    /**
     * Computed once when the class loads, from the external storage root at that moment.
     */
    private static final String appDir =
            Environment.getExternalStorageDirectory() + File.separator + "VideoEditer";
    public static final String tempImageDir = appDir + File.separator + "TempImages";
    public static final String tempVideoDir = appDir + File.separator + "TempVideos";
    public static final String myVideoDir = appDir + File.separator + "MyVideos";

    public static void clearTempImages() {
        clearDir(tempImageDir);
    }

    public static void clearTempDirs() {
        clearDir(tempImageDir);
        clearDir(tempVideoDir);
    }

    /**
     * Deletes only regular files and leaves subfolders alone; a missing folder gives null from
     * listFiles and nothing happens.
     */
    private static void clearDir(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) return;
        for (File file : files) {
            // The result of delete is not checked, so a file that cannot be removed stays in the
            // folder without any error.
            if (file.isFile()) file.delete();
        }
    }

    public static void copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from)) {
            copy(in, to);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies "file:///android_asset/theme_video/NAME" into tempVideoDir and returns NAME.
     */
    public static String copyThemeAsset(Context context, String assetUri) {
        // Takes the text after the last slash: ".../theme_video/theme_1.mp4" gives "theme_1.mp4".
        // A string with no slash is used whole.
        String name = assetUri.substring(assetUri.lastIndexOf('/') + 1);
        try (InputStream in = context.getAssets().open("theme_video/" + name)) {
            copy(in, tempVideoDir + File.separator + name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The name is returned even when the copy failed and only logged.
        return name;
    }

    private static void copy(InputStream in, String to) throws IOException {
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
    }
}
