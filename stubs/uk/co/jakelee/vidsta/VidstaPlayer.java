// Stand-in for the Vidsta library's video player: a FrameLayout holding one VideoView that fills it.
package uk.co.jakelee.vidsta;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.File;

import uk.co.jakelee.vidsta.a.d;

/**
 * The VideoView is child 0. Auto loop and auto play are applied when the video is prepared.
 */
public class VidstaPlayer extends FrameLayout {
    private final VideoView videoView;
    private boolean autoLoop;
    private boolean autoPlay;
    private d.e restartListener;

    public VidstaPlayer(Context context) {
        this(context, null);
    }

    public VidstaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(autoLoop);
                if (autoPlay) {
                    videoView.start();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (autoLoop) {
                    videoView.start();
                    if (restartListener != null) {
                        restartListener.a(VidstaPlayer.this);
                    }
                }
            }
        });
    }

    /** Takes a URI string such as file:///sdcard/a.mp4, or a plain file path. */
    public void setVideoSource(String source) {
        Uri uri = Uri.parse(source);
        if (uri.getScheme() == null) {
            uri = Uri.fromFile(new File(source));
        }
        videoView.setVideoURI(uri);
    }

    public void setAutoLoop(boolean autoLoop) {
        this.autoLoop = autoLoop;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** The stand-in has no full-screen mode. */
    public void setFullScreen(boolean fullScreen) {
    }

    public void setFullScreenButtonVisible(boolean visible) {
    }

    public void setOnVideoRestartListener(d.e listener) {
        this.restartListener = listener;
    }

    /** Pauses playback. */
    public void b() {
        videoView.pause();
    }

    /** Stops playback and releases the media player. */
    public void d() {
        videoView.stopPlayback();
    }
}
