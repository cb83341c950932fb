// Working replacement for libffmpeg's load handler: e.a(k) reports d() when ffmpeg runs, c() when it fails.
package com.github.hiteshsondhi88.libffmpeg;

public interface k {

    /** The ffmpeg binary ran and exited with status 0. */
    void d();

    /** The ffmpeg binary ran but exited with a non-zero status. */
    void c();
}
