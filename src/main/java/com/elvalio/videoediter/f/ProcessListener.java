package com.elvalio.videoediter.f;

import com.github.hiteshsondhi88.libffmpeg.d;

/**
 * Adds onError and onFinish, which FfmpegExecutor calls on its callback.
 */
public abstract class ProcessListener extends d {

    public abstract void onError(Exception exc);

    public abstract void onFinish();
}
