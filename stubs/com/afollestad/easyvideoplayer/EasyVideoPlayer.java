// Stand-in for the easyvideoplayer library's EasyVideoPlayer view (com.afollestad.easyvideoplayer),
// which no registry serves: a plain player view that keeps its source, loop and play state and
// reports starts and pauses to its callback; it decodes no video.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EasyVideoPlayer extends FrameLayout {

    private Uri source = null;
    private boolean loop = false;
    private boolean controlsShown = true;
    private boolean playing = false;
    private EasyVideoCallback callback = null;

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setSource(Uri source) {
        this.source = source;
        playing = false;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isControlsShown() {
        return controlsShown;
    }

    public void disableControls() {
        controlsShown = false;
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        if (source != null && !playing) {
            playing = true;
            if (callback != null) callback.onStarted(this);
        }
    }

    public void pause() {
        if (playing) {
            playing = false;
            if (callback != null) callback.onPaused(this);
        }
    }
}
