/*
 * Draws a time-sharing price chart with volume bars, using two extra matrices: mMatrixTime shrinks
 * the price drawing vertically and mMatrixVolume scales volumes into a band of their own.
 * updateYChartMinMax rebuilds both scales, drawStockData draws the base chart and then the bars,
 * and the point transforms and getValueByPixelPosition apply or undo mMatrixTime so pixel lookups
 * match the shrunk price lines.
 */
package base.stock.chart;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;

import base.stock.tools.data.CollectionUtil;

import com.github.mikephil.charting.mod.utils.PointD;
import com.quaroza.kernel.data.chart.IndexEntry;
import com.quaroza.kernel.data.chart.TimeData;
import com.quaroza.kernel.data.chart.TimeEntry;

import java.util.List;

public class TimeVolumeChart extends TimeChart implements AdditionalEffectView.AdditionalEffectDataProvider {
    public static final float VOLUME_WEIGHT = 0.3181818f;
    public static final float TIME_WEIGHT = 0.72727275f;
    private RectF mBarRect = new RectF();
    protected Matrix mMatrixVolume = new Matrix();
    protected Matrix mMatrixTime = new Matrix();

    public TimeVolumeChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHardwareAccelerated(TimeVolumeChart.class, false);
        getXLabels().setXLabelMarginTop(0);
    }

    public TimeVolumeChart(Context context) {
        this(context, null);
    }

    @Override
    protected void drawStockData() {
        super.drawStockData();
        drawVolume();
    }

    @Override
    public void transformPointArray(float[] valuePoints, int sourcePointOffset, float[] pointBuffer, int pointOffset, int length) {
        int length1 = pointBuffer.length >> 1;
        int offset = 0;
        int[] sourceZoom = new int[length1];
        while (offset < length1) {
            sourceZoom[offset] = (int) pointBuffer[offset << 1];
            offset++;
        }
        // Maps pointBuffer through mMatrixConcat into valuePoints at sourcePointOffset, then
        // compresses those results in place with mMatrixTime.
        mMatrixConcat.mapPoints(valuePoints, sourcePointOffset, pointBuffer, pointOffset, length);
        mMatrixTime.mapPoints(valuePoints, sourcePointOffset, valuePoints, sourcePointOffset, length);
    }

    @Override
    public void transformPointArray(float[] valuePoints) {
        int length = valuePoints.length >> 1;
        int offset = 0;
        int[] sourceZoom = new int[length];
        while (offset < length) {
            sourceZoom[offset] = (int) valuePoints[offset << 1];
            offset++;
        }
        mMatrixConcat.mapPoints(valuePoints);
        mMatrixTime.mapPoints(valuePoints);
    }

    @Override
    protected void updateYChartMinMax(double yMin, double yMax) {
        super.updateYChartMinMax(yMin, yMax);

        float localMaxVolume = (float) getData().getMaxVolume();
        // The largest volume is made to span VOLUME_WEIGHT of mDeltaY; e.g. mDeltaY 10 and max
        // volume 1000 give 10 / 1000 * 0.3181818 ≈ 0.00318. A zero maximum gives scale 0 and flat
        // bars instead of dividing by zero.
        float volumeScale = localMaxVolume != 0 ? mDeltaY / localMaxVolume * VOLUME_WEIGHT : 0f;

        // setScale replaces the whole matrix, so any y translation added by alignVolumeBottom is
        // cleared and set again at the next draw.
        mMatrixVolume.setScale(1, volumeScale);
        mMatrixTime.setScale(1, TIME_WEIGHT);
    }

    private void prepareBar(float left, float price, float mBarWidth) {
        final float halfBarWidth = mBarWidth / 2;
        // The bar is inset by half of mBarWidth on each side of its unit slot; left 5 with width
        // 0.2 spans 5.1 to 5.9.
        final float newLeft = left + halfBarWidth;
        final float newRight = left + 1 - halfBarWidth;
        // Top is the larger and bottom the smaller of zero and the value, so a negative value
        // still yields a rect between the value and zero.
        final float top = price >= 0.0 ? (float) price : 0.0f;
        final float bottom = price > 0.0 ? 0.0f : (float) price;

        mBarRect.set(newLeft, top, newRight, bottom);
    }

    private void drawVolume() {
        Pair<Integer, Integer> indexPair = getIndexBoundary();
        int minXIdx = indexPair.first;
        int maxXIdx = indexPair.second;

        List<TimeEntry> entries = (List<TimeEntry>) ((TimeData) getData()).getEntries();

        if (CollectionUtil.isEmpty(entries)) {
            return;
        }

        // mPhaseX limits how many entries are drawn during animation; 240 entries at phase 0.5
        // draw indexes 0 to 119.
        float maxCount = entries.size() * mPhaseX;

        if (entries.isEmpty()) {
            return;
        }
        // Entries are placed at consecutive x indexes starting from the first entry's x index, and
        // only those inside the visible boundary are drawn.
        int xIndex = entries.get(0).getXIndex();

        for (int i = 0; i < maxCount; i++) {
            if (i >= entries.size()) {
                continue;
            }

            IndexEntry bar = (IndexEntry) entries.get(i);

            if (xIndex + i < minXIdx || xIndex + i > maxXIdx) continue;

            if (bar == null)
                continue;

            Paint paint;

            if (!bar.isRise())
                paint = mDeclinePaint;
            else
                paint = mRisePaint;

            float left = xIndex + i;
            prepareBar(left, (float) bar.getVolume(), barSpace);

            // The rect goes through the phased chart transform before the volume matrix, so
            // mMatrixVolume acts on transformed coordinates.
            transformRectWithPhase(mBarRect);

            alignVolumeBottom();
            mMatrixVolume.mapRect(mBarRect);

            mDrawCanvas.drawRect(mBarRect, paint);
        }
    }

    private void alignVolumeBottom() {
        float[] matrix = new float[9];
        mMatrixVolume.getValues(matrix);

        // A zero y translation means the scale was just reset; the first bar mapped after that
        // sets the shift that puts its bottom on the content rect's bottom, and later bars reuse
        // it.
        if (matrix[Matrix.MTRANS_Y] == 0) {
            RectF newBarRect = new RectF(mBarRect);
            mMatrixVolume.mapRect(newBarRect);
            float scaleVolumeTransferY = mContentRect.bottom - newBarRect.bottom;

            mMatrixVolume.postTranslate(0, scaleVolumeTransferY);
        }
    }

    /**
     * Maps a pixel position back to chart values, undoing the time matrix first.
     */
    @Override
    public PointD getValueByPixelPosition(float[] pts) {
        // The inverses run in reverse order of the forward chain, and pts is overwritten with the
        // result.
        Matrix matrix = new Matrix();
        mMatrixTime.invert(matrix);
        matrix.mapPoints(pts);
        mMatrixOffset.invert(matrix);
        matrix.mapPoints(pts);
        mMatrixTouch.invert(matrix);
        matrix.mapPoints(pts);
        mMatrixValueToPx.invert(matrix);
        matrix.mapPoints(pts);
        return new PointD((float) pts[0], (float) pts[1]);
    }
}
