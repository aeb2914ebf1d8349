package base.stock.chart;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import com.quaroza.kernel.data.chart.Highlight;

/**
 * Keeps its own touch matrix in step with the price chart and pushes it to the index chart and
 * every multi chart, so all panels pan and zoom together.
 */
public class OnTouchCombinedChartListener extends BaseOnTouchChartListener implements BaseStockChart.OnTouchMatrixChangeListener {
    private final Matrix matrix = new Matrix();
    private float[] prevMatrixArray = new float[9];
    private boolean pinchPairChanged = false;

    public OnTouchCombinedChartListener(BaseCombinedChart chart) {
        super(chart);

        // Start from the price chart's current matrix so the first gesture continues from what is
        // already shown.
        matrix.set(chart.getPriceChart().getTouchMatrix());
        chart.getPriceChart().registerTouchMatrixChangeEvent(this);
    }

    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        super.onTouch(view, motionEvent);
        // While inLongPress is set, no pan or zoom is applied, but the event is still consumed.
        if (inLongPress) return true;

        /** here we handle multi-finger touch event */
        switch (MotionEventCompat.getActionMasked(motionEvent)) {
            case MotionEvent.ACTION_DOWN:
                cancelFling();   /** stop fling when a finger touches down */

                /** record prev touch point */
                final float x = MotionEventCompat.getX(motionEvent, 0);
                final float y = MotionEventCompat.getY(motionEvent, 0);
                prevTouchPoint.set(x, y);

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pointer count already includes the finger that just went down.
                if (motionEvent.getPointerCount() >= 2) {
                    prevDist = getMultiFingersTouchDist(motionEvent);  /** get touch distance between fingers */
                    midPoint(prevTouchCenter, motionEvent);     /** get touch center between fingers */
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // At POINTER_UP the count still includes the leaving finger, so 2 means one finger
                // remains; with three or more, prevTouchPoint is left unchanged.
                if (motionEvent.getPointerCount() == 2) {
                    /** check which finger leaves the screen   */
                    int remainFingerIndex = motionEvent.getActionIndex();
                    /** index of remained finger */
                    remainFingerIndex = 1 - remainFingerIndex;    /** 2 points,  0 => 1,  1 => 0 */
                    final float remainX = MotionEventCompat.getX(motionEvent, remainFingerIndex);
                    final float remainY = MotionEventCompat.getY(motionEvent, remainFingerIndex);

                    /** remap prev coord to remained point, so we can use the remaining finger to move */
                    prevTouchPoint.set(remainX, remainY);
                } else if (motionEvent.getPointerCount() > 2) {
                    pinchPairChanged = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only one- and two-finger moves change the matrix; with three or more, the matrix
                // is only pushed again.
                switch (motionEvent.getPointerCount()) {
                    case 1:
                        /** single finger move */

                        /** calculate distance between current point and prev point */
                        final float currentX = motionEvent.getX(0);
                        final float currentY = motionEvent.getY(0);
                        final float dy = currentY - prevTouchPoint.y;   //dy为移动的距离
                        final float dx = currentX - prevTouchPoint.x;

                        // 提示父容器不要拦截触摸事件
                        chart.disallowInterceptTouchEvent();

                        /** pass dx & dy into matrix */
                        matrix.postTranslate(dx, dy);

                        /** remap for next move, notice that it may cross zero point!  */
                        prevTouchPoint.set(currentX, currentY);
                        break;
                    case 2:
                        /** 2 finger move -> Enlarge or narrow the graph */

                        final float currentDist = getMultiFingersTouchDist(motionEvent);
                        if (pinchPairChanged) {
                            pinchPairChanged = false;
                            midPoint(prevTouchCenter, motionEvent);
                            prevDist = currentDist;
                            break;
                        }

                        final float scale = currentDist / prevDist;

                        midPoint(touchCenter, motionEvent);
                        /** only translate x by the shift of the center between fingers */
                        matrix.postTranslate(touchCenter.x - prevTouchCenter.x, 0);

                        matrix.getValues(prevMatrixArray);
                        float scaleX = prevMatrixArray[0] * scale;

                        float min = chart.getPriceChart().getMinScaleX();
                        float max = chart.getPriceChart().getMaxScaleX();
                        // Never less than 8, so small spans still give a usable point count.
                        float delta = Math.max(8.0f, chart.getPriceChart().getDeltaX());

                        // The scale is snapped so a whole number of points stays visible, e.g.
                        // delta 100, scale 1.05: num = 95, scaleXDeta = 100/95 ≈ 1.0526.
                        int num = Math.round(delta / scale); /** 推算拉伸后的剩余点数 */

                        float scaleXDeta = delta / num;

                        // When delta / scale drops below 0.5, num is 0 and scaleXDeta is infinite,
                        // so the step is skipped; the min/max check uses the unsnapped scale.
                        if (scaleX >= min && scaleX <= max && !Float.isInfinite(scaleXDeta)) {
                            /** make sure it inside the postScale threshold */
                            matrix.postScale(scaleXDeta, 1, touchCenter.x - chart.getPriceChart().getOffsetLeft(), touchCenter.y - chart.getPriceChart().getOffsetTop());
                        }

                        /** remap for next move */
                        prevTouchCenter.set(touchCenter);
                        prevDist = currentDist;
                        break;
                }
                break;
        }

        // Runs for every action, DOWN and UP included.
        updateChartMatrix();

        return true;
    }

    private void cancelFling() {
        chart.getPriceChart().stopFling();
        chart.getIndexChart().stopFling();
        for (BaseStockChart mChart : chart.getMultiCharts()) {
            mChart.stopFling();
        }
    }

    @Override
    protected void highlightChart(Highlight h) {
        super.highlightChart(h);
        // A null h is passed on as a null array, not an empty one.
        Highlight[] highlights = h != null ? new Highlight[]{h} : null;
        for (BaseStockChart mChart : chart.getMultiCharts()) {
            mChart.highlightValues(highlights);
        }
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent event, float velocityX, float velocityY) {
        chart.getPriceChart().fling(velocityX, velocityY);
        chart.getIndexChart().fling(velocityX, velocityY);
        for (BaseStockChart mChart : chart.getMultiCharts()) {
            mChart.fling(velocityX, velocityY);
        }
        return true;
    }

    @Override
    public void updateChartMatrix() {
        // The price chart goes first because the matrix is read back from it afterwards.
        chart.getPriceChart().refreshTouch(matrix);
        chart.getIndexChart().refreshTouch(matrix);
        for (BaseStockChart mChart : chart.getMultiCharts()) {
            mChart.refreshTouch(matrix);
        }

        /** sync prev and current matrix */
        matrix.set(chart.getPriceChart().getTouchMatrix());
    }

    @Override
    public void onTouchChange(Matrix matrix) {
        // The price chart is the registered source of this change, so only the charts that follow
        // it are refreshed.
        this.matrix.set(matrix);
        chart.getIndexChart().refreshTouch(matrix);
        for (BaseStockChart mChart : chart.getMultiCharts()) {
            mChart.refreshTouch(matrix);
        }
    }
}
