/*
 * Turns raw touch events on a combined chart into chart actions through the IonTouchChart
 * callbacks. Each event first goes to a GestureDetector, whose long press, confirmed single tap
 * and double tap callbacks set inLongPress or forward the tap. onTouch then locks single-finger
 * moves into vertical or horizontal, feeds vertical drags to the chart, and on release calls
 * onTouchUp before onScrollVerticalComplete. During a long press the highlight follows the finger
 * and goes to whichever child chart lies under it on screen. With vertical zoom enabled, a
 * two-finger pinch rescales the chart height within the provider's limits.
 */
package base.stock.chart;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.core.view.MotionEventCompat;

import base.stock.tools.L;
import base.stock.tools.ReflectionUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.chart.BaseChartData;
import com.quaroza.kernel.data.chart.Highlight;

import java.lang.reflect.Field;
import java.util.List;

public class BaseOnTouchChartListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    /**
     * Pinch handling works with exactly two pointers; for any other count the distance helper
     * returns 0.
     */
    protected static final int MAX_TOUCH_POINT_COUNT = 2;

    /**
     * Direction lock for single-finger moves: the state stays IDLE until a move passes touch slop,
     * then becomes VERTICAL or HORIZONTAL until the other axis dominates or the finger lifts.
     */
    public static final int IDLE = 0;
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
    protected final PointF prevTouchPoint = new PointF();
    protected final PointF prevTouchCenter = new PointF();
    final protected PointF touchCenter = new PointF();
    protected IonTouchChart chart;
    protected boolean inLongPress = false;
    /**
     * Finger distance at the previous pinch step; replaced when a second finger lands and after
     * every two-finger move.
     */
    protected float prevDist = 1f;
    protected GestureDetector gestureDetector;
    private float initialX, initialY;
    private boolean touchScaleEnabled = false;
    private int moveState = IDLE;

    public BaseOnTouchChartListener(IonTouchChart chart) {
        // Uses the price chart's context, so getPriceChart must return a view when this listener
        // is built. The long-press timeout is adjusted before chart is assigned, and that step
        // does not use chart.
        gestureDetector = new GestureDetector(chart.getPriceChart().getContext(), this);
        modifyLongPressTime();
        this.chart = chart;
    }

    public void modifyLongPressTime() {
        // Sets the detector's LONGPRESS_TIMEOUT field to 200 through reflection, so long press,
        // and with it the highlight, starts sooner. When no field is found, the detector keeps its
        // own timeout; an access failure is only logged.
        Field f = ReflectionUtil.getField(GestureDetector.class, "LONGPRESS_TIMEOUT", int.class);
        if (f != null) {
            try {
                f.set(gestureDetector, 200);
            } catch (IllegalAccessException e) {
                L.e(e);
            }
        }
    }

    public void updateChartMatrix() {
    }

    /**
     * Computes the center point of all current pointers.
     */
    protected static void midPoint(PointF point, MotionEvent eve) {
        float x = 0;
        float y = 0;
        int pCount = eve.getPointerCount();
        for (int i = 0; i < pCount; i++) {
            x += eve.getX(i);
            y += eve.getY(i);
        }
        x /= pCount;
        y /= pCount;
        point.set(x, y);
    }

    /**
     * 获取多点接触时的间距
     */
    protected static float getMultiFingersTouchDist(MotionEvent event) {
        if (event.getPointerCount() != MAX_TOUCH_POINT_COUNT) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector runs first, so onLongPress can set inLongPress before this event's move
        // handling reads it.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                // prevTouchPoint is the base for direction offsets. It moves only in the VERTICAL
                // state, so in IDLE the offsets grow from the down point until one exceeds touch
                // slop.
                prevTouchPoint.set(initialX, initialY);
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX(0);
                float currentY = event.getY(0);
                if (event.getPointerCount() == 1 && !inLongPress) {
                    float offsetY = currentY - prevTouchPoint.y;
                    float offsetX = currentX - prevTouchPoint.x;
                    switch (moveState) {
                        case IDLE:
                            // Example: with a slop of 8 px, a down at (100,100) and a move to
                            // (103,112), offsetY 12 beats both offsetX 3 and the slop, so the
                            // state becomes VERTICAL and the base moves to (103,112). A later move
                            // to (104,120) then scrolls by offsetY 8.
                            if (Math.abs(offsetY) > Math.abs(offsetX) && Math.abs(offsetY) > ViewConfiguration.getTouchSlop()) {
                                moveState = VERTICAL;
                            } else if (Math.abs(offsetY) < Math.abs(offsetX) && Math.abs(offsetX) > ViewConfiguration.getTouchSlop()) {
                                moveState = HORIZONTAL;
                            }
                            break;
                        case VERTICAL:
                            if (Math.abs(offsetX) > Math.abs(offsetY) && Math.abs(offsetX) > ViewConfiguration.getTouchSlop()) {
                                // A turn to the other axis ends the drag as a touch up, which
                                // snaps the scroll back and clears the highlight, and restarts the
                                // lock from IDLE.
                                chart.onTouchUp();
                                moveState = IDLE;
                            } else {
                                chart.onScrollVertical(offsetY);
                            }
                            break;
                        case HORIZONTAL:
                            if (Math.abs(offsetY) > Math.abs(offsetX) && Math.abs(offsetY) > ViewConfiguration.getTouchSlop()) {
                                chart.onTouchUp();
                                moveState = IDLE;
                            }
                            break;
                    }
                }

                // During a long press the highlight follows the finger. Otherwise the highlight is
                // cleared once ViewUtil.isTouchSlop returns true for this event against the down
                // point.
                if (inLongPress) {
                    highlightTouchPoint(event);
                } else if (ViewUtil.isTouchSlop(event, initialX, initialY)) {
                    highlightTouchPoint(null);
                }

                switch (moveState) {
                    case VERTICAL:
                        prevTouchPoint.set(currentX, currentY);
                        break;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // onTouchUp runs before onScrollVerticalComplete, and the chart's pull check in
                // the second call depends on the scroll offset still being the dragged one.
                chart.onTouchUp();
                this.inLongPress = false;
                moveState = IDLE;
                chart.onScrollVerticalComplete();
                break;
        }

        if (chart.isZoomVerticalEnable()) {
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Records the starting distance and centre when a second finger lands.
                    if (event.getPointerCount() >= MAX_TOUCH_POINT_COUNT) {
                        prevDist = getMultiFingersTouchDist(event);
                        midPoint(prevTouchCenter, event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == MAX_TOUCH_POINT_COUNT) {
                        if (!isTouchScaleEnabled()) {
                            break;
                        }
                        float mid = getMultiFingersTouchDist(event);
                        // Example: a height of 400 and fingers moving from 200 to 220 px apart
                        // give scale 1.1 and a target of 440; with a max of 420 the step is
                        // dropped. prevDist is updated even for dropped steps, so each scale is
                        // relative to the last move, not to the pinch start.
                        float scale = (mid / prevDist);
                        midPoint(touchCenter, event);
                        BaseCombinedChart.ZoomDataProvider provider = chart.getZoomDataProvider();
                        if (provider == null) {
                            break;
                        }
                        float dst = provider.getCurrentHeight() * scale;
                        float minDst = provider.getMinHeight();
                        float maxDst = provider.getMaxHeight();
                        if (dst >= minDst && dst <= maxDst) {
                            // Accepted steps block ancestor interception and start bitmap caching
                            // before the height changes; caching stops when a finger lifts.
                            chart.getParent().requestDisallowInterceptTouchEvent(true);
                            chart.startCacheChartBitmap();
                            chart.zoomVertical((int)dst);
                        }
                        prevTouchCenter.set(touchCenter);
                        prevDist = mid;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    chart.stopCacheChartBitmap();
                    break;
            }
        }

        // Every event is reported as consumed.
        return true;
    }

    public boolean isTouchScaleEnabled() {
        return touchScaleEnabled;
    }

    public void setTouchScaleEnabled(boolean touchScaleEnabled) {
        this.touchScaleEnabled = touchScaleEnabled;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Blocks ancestor interception so the highlight drag is not taken over, then highlights
        // the point under the press.
        inLongPress = true;
        chart.disallowInterceptTouchEvent();
        highlightTouchPoint(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        chart.onSingleTapUp(e);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        chart.onDoubleTapEvent(e);
        return true;
    }

    public void highlightTouchPoint(MotionEvent e) {
        BaseStockChart<BaseChartData> mainChart = chart.getPriceChart();
        BaseStockChart<BaseChartData> indexChart = chart.getIndexChart();
        if (e == null) {
            highlightChart(null);
        } else {
            // Shifts the event in place so its y equals the raw screen y; the chart that claims it
            // then subtracts its own screen top.
            int systemTouchY = (int)e.getRawY();
            // Reset on each call so only one chart can claim the touch: the first checked whose
            // screen span holds the y, in the order main, index, then each multi chart.
            handled = false;
            e.offsetLocation(0, systemTouchY - e.getY());
            dispatchTouch(e, mainChart, systemTouchY);
            dispatchTouch(e, indexChart, systemTouchY);
            for (IndexChart c : chart.getMultiCharts()) {
                dispatchTouch(e, c, systemTouchY);
            }
        }
    }

    /**
     * Scratch values reused by dispatchTouch on every move; handled records whether a chart has
     * already claimed the current touch.
     */
    Rect rect = new Rect();
    int[] position = new int[2];
    boolean handled = false;

    public void dispatchTouch(MotionEvent e, BaseStockChart chart, int systemTouchY) {
        chart.getLocationOnScreen(position);
        chart.getGlobalVisibleRect(rect);
        // The top from getLocationOnScreen and the height from the visible rect define the chart's
        // screen span. A hit converts the event to that chart's local y and turns its Y label on;
        // a chart that does not claim the touch has its label turned off.
        if (position[1] < systemTouchY && position[1] + rect.height() > systemTouchY && !handled) {
            handled = true;
            e.offsetLocation(0, -position[1]);
            chart.getHighlightRenderer().setDrawHighlightYLabelEnabled(true);
            highlightChart(chart.getHighlightByTouchPoint(e.getX(), e.getY()));
        } else {
            chart.getHighlightRenderer().setDrawHighlightYLabelEnabled(false);
        }
    }

    protected void highlightChart(Highlight h) {
        if (h == null) {
            // The same Highlight goes to the price and index charts only; null clears through the
            // chart, which clears both.
            chart.clearHighlight();
        } else {
            chart.getPriceChart().highlightValues(new Highlight[] {h});
            chart.getIndexChart().highlightValues(new Highlight[] {h});
        }
    }

    /**
     * Implemented by BaseCombinedChart and its subclasses, which supply the child charts and
     * receive the gesture callbacks.
     */
    public interface IonTouchChart {
        BaseStockChart<BaseChartData> getPriceChart();

        List<IndexChart> getMultiCharts();

        BaseStockChart<BaseChartData> getIndexChart();

        ViewParent getParent();

        BaseCombinedChart.ZoomDataProvider getZoomDataProvider();

        boolean isZoomVerticalEnable();

        void zoomVertical(int zoomHeight);

        void stopCacheChartBitmap();

        void startCacheChartBitmap();

        void clearHighlight();

        void disallowInterceptTouchEvent();

        void onDoubleTapEvent(MotionEvent e);

        void onSingleTapUp(MotionEvent e);

        void onTouchUp();

        void onScrollVertical(float distanceY);

        void onScrollVerticalComplete();
    }

}
