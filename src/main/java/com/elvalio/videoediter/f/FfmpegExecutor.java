/*
 * Runs command arrays through one library object built from a Context and reports to one
 * ProcessListener. isSupported should run first: a FFmpegNotSupportedException there clears
 * enabled, after which execute only calls onFinish. The same listener is passed to the library
 * with each command.
 */
package com.elvalio.videoediter.f;

import android.content.Context;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.e;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.k;
import com.elvalio.videoediter.listener.ProcessListener;

public final class FfmpegExecutor {
    private Context context;

    private final e ffmpeg;

    /**
     * Cleared only in isSupported and never set back, so once cleared the executor stays disabled.
     */
    private boolean enabled = true;

    private boolean loaded = false;

    /**
     * May be null, in which case notifyFinish and notifyError do nothing.
     */
    private ProcessListener callback;

    private FfmpegExecutor(Context context) {
        this.context = context;
        ffmpeg = e.a(this.context);
        loaded = false;
    }

    public static FfmpegExecutor create(Context context) {
        return new FfmpegExecutor(context);
    }

    private void notifyFinish() {
        if (callback != null) {
            callback.onFinish();
        }
    }

    private void notifyError(Exception e) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    public void execute(String[] cmd) {
        // Loops until the command is handed to the library or skipped; each
        // FFmpegCommandAlreadyRunningException fires onFinish and then re-runs both checks.
        while (true) {
            if (!enabled || getFfmpeg().a()) {
                notifyFinish();
                break;
            }
            try {
                getFfmpeg().a(cmd, callback);
                break;
            } catch (FFmpegCommandAlreadyRunningException ex) {
                // another command is running: report and check again
                notifyFinish();
                continue;
            }
        }
    }

    public e getFfmpeg() {
        return ffmpeg;
    }

    public FfmpegExecutor setProcessListener(ProcessListener callback) {
        this.callback = callback;
        return this;
    }

    public boolean isSupported() {
        // Returns the flag as it stands after the call; it becomes true only when the callback's
        // d() runs, so an early call may return false.
        if (!loaded) {
            try {
                getFfmpeg().a(new k() {
                    @Override
                    public void d() {
                        loaded = true;
                    }

                    @Override
                    public void c() {
                        notifyError(new Exception("Your device is not supported"));
                        FfmpegExecutor.this.loaded = false;
                        Log.w("/////////// ", "onFailure");
                    }
                });
            } catch (FFmpegNotSupportedException e) {
                notifyError(e);
                enabled = false;
            }
        }
        return loaded;
    }
}
