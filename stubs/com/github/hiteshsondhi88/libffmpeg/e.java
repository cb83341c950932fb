// Working replacement for libffmpeg's FFmpeg runner: runs the system ffmpeg binary through ProcessBuilder.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.AsyncTask;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The binary is the system property "ffmpeg.path", default "ffmpeg" (found on the PATH). Each
 * instance runs one command at a time.
 */
public class e {

    private volatile boolean running;

    private e() {
    }

    public static e a(Context context) {
        return new e();
    }

    /** True from a(cmd, handler) until its result is delivered on the main thread. */
    public boolean a() {
        return running;
    }

    /**
     * Runs ffmpeg with cmd (arguments only, without the program name) on a background thread.
     * handler may be null.
     */
    public void a(String[] cmd, d handler) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        running = true;
        new Task(cmd, handler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs "ffmpeg -version" on the calling thread: d() on exit status 0, c() otherwise.
     */
    public void a(k handler) throws FFmpegNotSupportedException {
        int exitCode;
        try {
            Process process = new ProcessBuilder(binary(), "-version")
                    .redirectErrorStream(true)
                    .start();
            process.getOutputStream().close();
            readAll(process, null);
            exitCode = process.waitFor();
        } catch (IOException ex) {
            throw new FFmpegNotSupportedException("ffmpeg cannot be started", ex);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            exitCode = -1;
        }
        if (exitCode == 0) {
            handler.d();
        } else {
            handler.c();
        }
    }

    private static String binary() {
        return System.getProperty("ffmpeg.path", "ffmpeg");
    }

    /** Reads the process output line by line, passing each line to task when it is not null. */
    private static String readAll(Process process, Task task) throws IOException {
        StringBuilder output = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                if (task != null) {
                    task.report(line);
                }
            }
        }
        return output.toString();
    }

    private final class Task extends AsyncTask<Void, String, Boolean> {
        private final String[] cmd;
        private final d handler;
        private String output = "";

        Task(String[] cmd, d handler) {
            this.cmd = cmd;
            this.handler = handler;
        }

        void report(String line) {
            publishProgress(line);
        }

        @Override
        protected void onPreExecute() {
            if (handler != null) {
                handler.onStart();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            List<String> command = new ArrayList<>();
            command.add(binary());
            command.addAll(Arrays.asList(cmd));
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                // ffmpeg reads stdin for questions such as "Overwrite? [y/N]": give it EOF.
                process.getOutputStream().close();
                output = readAll(process, this);
                return process.waitFor() == 0;
            } catch (IOException ex) {
                output = ex.toString();
                return false;
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(String... lines) {
            if (handler != null) {
                for (String line : lines) {
                    handler.onProgress(line);
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            running = false;
            if (handler == null) {
                return;
            }
            if (success) {
                handler.onSuccess(output);
            } else {
                handler.onFailure(output);
            }
            handler.onFinish();
        }
    }
}
