// Stand-in for libpag's PAGView: a view that shows nothing. play() reports the animation as started
// and at once ended, so code that waits for its end goes on.
package org.libpag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the path, composition and settings but draws nothing; play() reports start and then end at
 * once, where libpag's view plays across frames.
 */
public class PAGView extends TextureView {

    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);

        void onAnimationUpdate(PAGView view);
    }

    public interface PAGFlushListener {
        void onFlush();
    }

    private final List<PAGViewListener> listeners = new ArrayList<>();
    private String path = "";
    private PAGComposition composition;
    private int repeatCount = 1;
    private int scaleMode;
    private double progress;
    private boolean playing;

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PAGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean setPath(String path) {
        this.path = path == null ? "" : path;
        composition = PAGFile.Load(path);
        return path != null;
    }

    public String getPath() {
        return path;
    }

    public void setComposition(PAGComposition composition) {
        this.composition = composition;
        if (composition instanceof PAGFile) {
            path = ((PAGFile) composition).path();
        }
    }

    public PAGComposition getComposition() {
        return composition;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public int scaleMode() {
        return scaleMode;
    }

    public void addListener(PAGViewListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PAGViewListener listener) {
        listeners.remove(listener);
    }

    public void play() {
        playing = true;
        for (PAGViewListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationStart(this);
        }
        progress = 1;
        playing = false;
        for (PAGViewListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationEnd(this);
        }
    }

    public void stop() {
        if (playing) {
            playing = false;
            for (PAGViewListener listener : new ArrayList<>(listeners)) {
                listener.onAnimationCancel(this);
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * Always false here; libpag's flush draws the current frame and reports whether it changed.
     */
    public boolean flush() {
        return false;
    }

    /**
     * Empty here; libpag frees the view's cached rendering.
     */
    public void freeCache() {
    }
}
