/*
 * Turns drag and pinch gestures on a time index chart into changes of one touch matrix, which is
 * passed to updateChartMatrix after each event that gets past the early returns. One finger pans
 * along both axes; two fingers pan along x by the shift of their midpoint and scale along x only,
 * about that midpoint. prevTouchPoint, prevTouchCenter and prevDist hold the last sample, so each
 * move applies only the change since then. onTouchChange overwrites the matrix when it changes
 * elsewhere.
 */
package base.stock.chart;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

public class OnTouchTimeIndexChartListener extends BaseOnTouchChartListener implements BaseStockChart.OnTouchMatrixChangeListener {
    /**
     * Number of pointers treated as a pinch; during POINTER_DOWN and POINTER_UP, Android's
     * getPointerCount still counts the pointer going down or up.
     */
    private final static int MAX_TOUCH_POINT_COUNT = 2;

    private final Matrix matrix = new Matrix();
    float[] prevMatrixArray = new float[9];
    private boolean pinchPairChanged = false;

    public OnTouchTimeIndexChartListener(IonTouchChart chart) {
        super(chart);
    }

    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        super.onTouch(view, motionEvent);

        if (inLongPress) return true;
        // With vertical zoom on, the event is consumed before the matrix changes and
        // updateChartMatrix is not called.
        if (chart.isZoomVerticalEnable()) return true;

        /** here we handle multi-finger touch event */
        switch (MotionEventCompat.getActionMasked(motionEvent)) {
            case MotionEvent.ACTION_DOWN:
                float x = MotionEventCompat.getX(motionEvent, 0);
                float y = MotionEventCompat.getY(motionEvent, 0);
                prevTouchPoint.set(x, y);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (motionEvent.getPointerCount() >= MAX_TOUCH_POINT_COUNT) {
                    prevDist = getMultiFingersTouchDist(motionEvent);  /** get touch distance between fingers */
                    midPoint(prevTouchCenter, motionEvent);     /** get touch center between fingers */
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Two pointers, including the lifting one, means one finger stays down; its index
                // is the other of 0 and 1, and it becomes the pan origin so the next move does not
                // jump.
                if (motionEvent.getPointerCount() == MAX_TOUCH_POINT_COUNT) {
                    /** check which finger leaves the screen   */
                    int remainFingerIndex = motionEvent.getActionIndex();
                    /** index of remained finger */
                    remainFingerIndex = 1 - remainFingerIndex;    /** 2 points,  0 => 1,  1 => 0 */
                    final float remainX = MotionEventCompat.getX(motionEvent, remainFingerIndex);
                    final float remainY = MotionEventCompat.getY(motionEvent, remainFingerIndex);

                    /** remap prev coord to remained point, so we can use the remaining finger to move */
                    prevTouchPoint.set(remainX, remainY);
                } else if (motionEvent.getPointerCount() > MAX_TOUCH_POINT_COUNT) {
                    // Lifting one of three or more fingers can change which pointers sit at
                    // indices 0 and 1, so the stored distance and center may belong to another
                    // pair; the flag makes the next two-finger move only re-record them.
                    pinchPairChanged = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (motionEvent.getPointerCount()) {
                    case 1:
                        x = MotionEventCompat.getX(motionEvent, 0);
                        y = MotionEventCompat.getY(motionEvent, 0);
                        matrix.postTranslate(x - prevTouchPoint.x, y - prevTouchPoint.y);

                        /** remap for next move */
                        prevTouchPoint.set(x, y);
                        break;
                    case 2:
                        // 2 finger move -> Enlarge or narrow the graph
                        final float currentDist = getMultiFingersTouchDist(motionEvent);
                        if (pinchPairChanged) {
                            pinchPairChanged = false;
                            midPoint(prevTouchCenter, motionEvent);
                            prevDist = currentDist;
                            break;
                        }
                        // Ratio of finger distances since the last sample, e.g. 100 px growing to
                        // 120 px gives 1.2.
                        final float scale = currentDist / prevDist;

                        midPoint(touchCenter, motionEvent);
                        /** only translate x by the shift of the center between fingers */
                        matrix.postTranslate(touchCenter.x - prevTouchCenter.x, 0);

                        matrix.getValues(prevMatrixArray);
                        // Index 0 is the x scale, so a current x scale of 2 predicts 2.4; the
                        // scale step runs only if that stays within the price chart's limits,
                        // while the midpoint pan above is applied either way.
                        float scaleX = prevMatrixArray[0] * scale;

                        float min = chart.getPriceChart().getMinScaleX();
                        float max = chart.getPriceChart().getMaxScaleX();

                        if (scaleX >= min && scaleX <= max) {
                            /** make sure it inside the postScale threshold */
                            matrix.postScale(scale, 1, touchCenter.x - chart.getPriceChart().getOffsetLeft(), touchCenter.y - chart.getPriceChart().getOffsetTop());
                        }

                        /** remap for next move */
                        prevTouchCenter.set(touchCenter);
                        // Updated even when the scale step was rejected, so the next ratio
                        // measures only new finger movement.
                        prevDist = currentDist;
                        break;
                }
                break;
        }

        updateChartMatrix();

        return true;
    }

    @Override
    public void onTouchChange(Matrix matrix) {
        // Keeps the next gesture step relative to a matrix changed outside this listener.
        this.matrix.set(matrix);
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent event, float velocityX, float velocityY) {
        // Reports the fling as handled without starting any scroll.
        return true;
    }
}
