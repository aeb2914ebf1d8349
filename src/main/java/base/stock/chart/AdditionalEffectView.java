/*
 * Draws a pulsing dot on the last visible price point of a time chart. beginWave starts an
 * ObjectAnimator that feeds a progress value through setLastPrice, and each update invalidates the
 * view. onDraw then paints a solid dot plus a translucent halo whose radius follows that progress.
 * Entries, the point cap, the draw mode and the index-and-price to pixel mapping all come from a
 * weakly held AdditionalEffectDataProvider, so drawing is skipped once the provider is collected.
 */
package base.stock.chart;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import base.stock.tools.ColorUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.hardware.DensityUtil;

import com.github.mikephil.charting.mod.R;
import com.quaroza.kernel.data.chart.TimeEntry;
import com.quaroza.kernel.data.quote.BaseQuoteTime;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 *
 * the additional effect view for chart like wave effect etc.
 */
public class AdditionalEffectView extends View {

    protected Paint wavePaint = new Paint();
    /**
     * Used for both circles; drawLastPrice switches its alpha between 255 and 150 on every frame.
     */
    protected Paint dotPaint = new Paint();
    /**
     * Non-null once beginWave has run; drawLastPrice paints only while it is running, so a stopped
     * animator leaves the view blank.
     */
    protected ObjectAnimator blinkAnim = null;
    /**
     * Current animator value between 0 and 2500, read by onDraw and by the property getter.
     */
    protected float progress = 0.f;
    protected double prePrice = -1;
    /**
     * Weak so the view does not keep the provider alive; null until setDataProvider runs.
     */
    private WeakReference<AdditionalEffectDataProvider> dataProvider;

    public AdditionalEffectView(Context context) {
        super(context);
    }

    /**
     * Only this constructor colours the paints: the dot uses the theme colour colorB10, and the
     * wave paint uses the same colour at 0.8 alpha.
     */
    public AdditionalEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(ResourceUtil.getColorFromTheme(context, R.attr.colorB10));
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(ColorUtil.getAlphaColor(.8f, ResourceUtil.getColorFromTheme(context, R.attr.colorB10)));
    }

    public void resetData() {
        prePrice = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLastPrice(canvas, this.progress);
    }

    public void setDataProvider(AdditionalEffectDataProvider dataProvider) {
        this.dataProvider = new WeakReference<>(dataProvider);
    }

    /**
     * end() jumps the animator to its final value, so setLastPrice receives 2500 once more and
     * invalidates; the following draw finds the animator stopped and paints nothing.
     */
    public void endAnimation() {
        if (blinkAnim != null && blinkAnim.isRunning()) {
            blinkAnim.end();
        }
    }

    public void beginWave() {
        // The reference is read without a null check, so setDataProvider must have run first; a
        // collected provider makes the call do nothing.
        AdditionalEffectDataProvider dataProvider = this.dataProvider.get();
        if (dataProvider != null) {
            List<TimeEntry> entries = dataProvider.getEntries();
            if (entries == null || entries.size() == 0) {
                return;
            }
            int maxCount = dataProvider.getMaxPointCount();
            // This picks the last entry, capped at maxCount. For example, 300 entries with
            // maxCount 240 gives index 239.
            int maxIndex = Math.min(entries.size(), maxCount) - 1;
            // Reached only when maxCount is zero or negative, since entries is non-empty at this
            // point.
            if (maxIndex < 0) {
                return;
            }
            TimeEntry timeEntry = entries.get(maxIndex);
            // only wave when the last entry is within one minute of server time
            if (Math.abs(timeEntry.getTime() - BaseQuoteTime.getServerTime()) > 60 * 1000L) {
                return;
            }
            // A running wave is ended before a new one starts, so only one animator drives
            // progress at a time.
            if (blinkAnim != null && blinkAnim.isRunning()) {
                blinkAnim.end();
            }
            blinkAnim = newWaveAnimator();
            blinkAnim.start();
        }
    }

    // invoked by the "lastPrice" property animator
    @SuppressWarnings("unused")
    protected void setLastPrice(float progress) {
        this.progress = progress;
        invalidate();
    }

    private ObjectAnimator newWaveAnimator() {
        // The "lastPrice" property calls setLastPrice directly. Each cycle runs progress from 0
        // to 2500 over 1800 ms, and 20 repeats give 21 cycles, about 37.8 s in total.
        ObjectAnimator waveAnim = ObjectAnimator.ofFloat(this,
                new Property<AdditionalEffectView, Float>(Float.class, "lastPrice") {
                    @Override
                    public Float get(AdditionalEffectView view) {
                        return view.progress;
                    }

                    @Override
                    public void set(AdditionalEffectView view, Float value) {
                        view.setLastPrice(value);
                    }
                }, 0, 2500);
        waveAnim.setDuration(1800);
        waveAnim.setRepeatCount(20);
        // Decelerate easing makes the halo grow fast at the start of each cycle and slow down near
        // full size.
        waveAnim.setInterpolator(new DecelerateInterpolator());
        return waveAnim;
    }

    private void drawLastPrice(Canvas canvas, float progress) {
        // Either an unset reference or a collected provider skips drawing.
        AdditionalEffectDataProvider dataProvider = this.dataProvider == null ? null : this.dataProvider.get();
        if (dataProvider == null || this.dataProvider == null) {
            return;
        }
        // The effect is drawn only for draw mode 1; any other mode leaves the view empty.
        if (dataProvider.getDrawMode() != 1) {
            return;
        }

        if (blinkAnim != null && blinkAnim.isRunning()) {
            List<TimeEntry> entries = dataProvider.getEntries();
            if (entries.size() > 0) {
                int maxCount = dataProvider.getMaxPointCount();
                // Recomputed on every frame, so the dot follows new entries that arrive while the
                // wave runs.
                int maxIndex = Math.min(entries.size(), maxCount) - 1;
                float last = (float) entries.get(maxIndex).getPrice();
                // x starts as the entry index and y as its price; transformPointArray must rewrite
                // both in place into the pixel position that drawCircle uses.
                float[] pts = new float[2];
                pts[0] = maxIndex;
                pts[1] = last;
                dataProvider.transformPointArray(pts);

                float dotRectSize = DensityUtil.dp2px(getContext(), 3);
                // wave radius grows with the animation progress
                float radius = 0;
                // Radius is progress * dotRectSize / 2000. With dotRectSize 9 px (3 dp at density
                // 3) and progress 2000, the halo radius is 9 px, twice the dot radius; at the end
                // value 2500 it reaches 11.25 px.
                if (progress < 1000 || progress < 3000) {
                    radius = (progress * dotRectSize / 2000);
                }
                // The solid dot, with a radius of half the 3 dp size, is drawn first, then the
                // 150-alpha halo over it.
                dotPaint.setAlpha(255);
                canvas.drawCircle(pts[0], pts[1], dotRectSize / 2, dotPaint);

                dotPaint.setAlpha(150);
                canvas.drawCircle(pts[0], pts[1], radius, dotPaint);
            }
        }
    }

    /**
     * drawLastPrice draws at whatever values transformPointArray leaves in the array, so
     * implementations must write pixel coordinates back into the array they receive.
     */
    public interface AdditionalEffectDataProvider {

        List<TimeEntry> getEntries();

        void transformPointArray(float[] points);

        int getMaxPointCount();

        int getDrawMode();
    }
}
