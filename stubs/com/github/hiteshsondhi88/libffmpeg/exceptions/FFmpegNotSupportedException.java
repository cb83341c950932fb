// Working replacement for libffmpeg's exception: thrown by e.a(k) when the ffmpeg binary cannot be started.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }
}
