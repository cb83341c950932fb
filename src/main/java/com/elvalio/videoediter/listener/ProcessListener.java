package com.elvalio.videoediter.listener;

import com.github.hiteshsondhi88.libffmpeg.d;

/**
 * Adds onError, which FfmpegExecutor calls on its callback along with onFinish.
 */
public abstract class ProcessListener extends d {

    public abstract void onError(Exception exc);
}
