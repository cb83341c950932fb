// Working replacement for libffmpeg's execute handler: every callback is a no-op to override.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Callbacks for e.a(String[], d), all delivered on the main thread: onStart, onProgress per output
 * line, then onSuccess or onFailure with the whole output, then onFinish.
 */
public class d {

    public void onStart() {
    }

    public void onProgress(String line) {
    }

    public void onSuccess(String output) {
    }

    public void onFailure(String output) {
    }

    public void onFinish() {
    }

    public void onWarning(String message) {
    }

    public void onCancel() {
    }
}
