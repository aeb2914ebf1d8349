/*
 * Stands in for libpag's PAGView with a plain TextureView that mirrors its method names but
 * renders nothing. Setters and controls do nothing, and getters return fixed placeholders: false
 * flags, 1 for progress, duration, rates and scales, an empty path, an empty layer array and
 * zero-size compositions. Only addListener with a PAGViewListener acts, firing start and end at
 * once, so code waiting for an animation to finish carries on immediately.
 */
package base.stock.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.opengl.EGLContext;
import android.util.AttributeSet;
import android.view.TextureView;

import org.libpag.PAGComposition;
import org.libpag.PAGFile;
import org.libpag.PAGImage;
import org.libpag.PAGLayer;
import org.libpag.PAGText;
import org.libpag.PAGView;

/**
 * 使用mock策略，在x86上模拟 PAGView
 */
public class MockPAGViewX86 extends TextureView
        implements TextureView.SurfaceTextureListener {

    public MockPAGViewX86(Context context) {
        super(context);
    }

    public MockPAGViewX86(Context context, EGLContext eglContext) {
        super(context);
    }

    public MockPAGViewX86(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MockPAGViewX86(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning true lets TextureView release the surface itself, since nothing here holds on to
     * it.
     */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {

    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void applyReplacements() {

    }

    /**
     * Always reports failure and records no path, so getPath stays empty.
     */
    public boolean setPath(String path) {
        return false;
    }

    public void removeListener(PAGView.PAGViewListener listener) {

    }

    public void addListener(PAGView.PAGViewListener listener) {
        // Both callbacks run synchronously inside this call, each with a null argument, so
        // listeners must accept null. The listener is not kept, which is why removeListener has
        // nothing to remove.
        listener.onAnimationStart(null);
        listener.onAnimationEnd(null);
    }

    public String getPath() {
        return "";
    }

    public void play() {

    }

    public void setRepeatCount(int repeatCount) {

    }

    public PAGComposition getComposition() {
        // A zero-by-zero composition is made on each call, so changes made to one result are not
        // seen by later calls.
        return PAGComposition.Make(0, 0);
    }

    public void setComposition(PAGComposition composition) {

    }

    public PAGLayer[] getLayersUnderPoint(float x, float y) {
        return new PAGLayer[0];
    }

    public void stop() {

    }

    public boolean isPlaying() {
        return false;
    }

    public void setProgress(double percent) {

    }

    public double getProgress() {
        return 1;
    }

    public boolean flush() {
        return false;
    }

    public Matrix matrix() {
        // Returns a new identity Matrix each time, and setMatrix ignores its argument, so a matrix
        // set here is never read back.
        return new Matrix();
    }

    public void setMatrix(Matrix value) {

    }

    public int scaleMode() {
        return 1;
    }

    public void setScaleMode(int scaleMode) {

    }

    /**
     * Unlike the PAGViewListener overload, this deprecated overload never invokes the listener.
     */
    @Deprecated
    public void addListener(Animator.AnimatorListener animatorListener) {
    }

    @Deprecated
    public void removeListener(Animator.AnimatorListener animatorListener) {

    }

    @Deprecated
    public PAGFile getFile() {
        // This is the only getter here that returns null, so callers of getFile must check for it.
        return null;
    }

    @Deprecated
    public void setFile(PAGFile file) {

    }

    @Deprecated
    public PAGComposition getRootComposition() {
        return PAGComposition.Make(0, 0);
    }

    public long duration() {
        return 1;
    }

    public float maxFrameRate() {
        return 1;
    }

    @Deprecated
    public boolean flush(boolean allowFlushImageAsync) {
        // The flag is ignored and the result is whatever flush() returns, which is false.
        return flush();
    }

    @Deprecated
    public void replaceImage(int index, PAGImage image) {

    }

    @Deprecated
    public void setTextData(int index, PAGText textData) {

    }

    public void setMaxFrameRate(float maxFrameRate) {

    }

    public float cacheScale() {
        return 1;
    }

    public void setCacheScale(float value) {

    }

    public boolean videoEnabled() {
        return false;
    }

    public void setVideoEnabled(boolean value) {

    }

    public boolean cacheEnabled() {
        return false;
    }

    public void setCacheEnabled(boolean value) {

    }

    /**
     * Overridden empty, so no listener reaches TextureView through this method, including this
     * class's own surface callbacks.
     */
    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {

    }

    public void addPAGFlushListener(PAGView.PAGFlushListener listener) {

    }

    public void removePAGFlushListener(PAGView.PAGFlushListener listener) {

    }

    @Override
    public void onVisibilityAggregated(boolean agg) {
        super.onVisibilityAggregated(agg);
    }

    /**
     * Drops the drawable instead of passing it to TextureView, so a background set on this view
     * has no effect.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {

    }

    public void freeCache() {

    }
}
