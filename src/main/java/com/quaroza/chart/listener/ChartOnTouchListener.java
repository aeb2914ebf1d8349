/*
 * Turns raw touch events on a chart into highlighting, click and move callbacks. onTouch passes
 * every event to a GestureDetector, which reports confirmed single taps and long presses back to
 * this object. onTouch then runs its own state machine. A touch held for LONGPRESS_TIMEOUT ms
 * starts highlighting at the down point, and later moves keep highlighting under the finger. Up or
 * cancel clears or keeps the highlight and notifies the chart. Single-finger moves outside
 * long-press mode are classified as vertical or horizontal drags, and isLongPress and moveState
 * are reset when each gesture ends.
 */
package com.quaroza.chart.listener;

import android.graphics.PointF;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.quaroza.chart.Chart;

public class ChartOnTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private GestureDetector gestureDetector;
    protected Chart                     chart;
    /**
     * Drag direction states for moveState; IDLE means no direction has been settled yet for the
     * current gesture.
     */
    public static final int IDLE       =0;
    public static final int VERTICAL   =1;
    public static final int HORIZONTAL =2;

    private int       moveState=IDLE;
    /**
     * Down position of the current gesture; the delayed long-press highlight uses it rather than
     * where the finger is later.
     */
    private float     initialX;
    private float     initialY;
    /**
     * Set either by the runnable posted on ACTION_DOWN or by the detector's onLongPress. While
     * true, moves highlight instead of being classified, and the highlight survives touch-up
     * unless highlightClearWhenTouchUp is set.
     */
    private boolean   isLongPress=false;

    /* 是否要在touchUp时候清除高亮 */
    private boolean     highlightClearWhenTouchUp =false;
    /* 是否需要在某个点有chartPoints,或在某个交易区间,清除高亮 */
    private boolean     highlightClearWhenHitSameEntryOrZone =false;

    protected static final int MAX_TOUCH_POINT_COUNT = 2;
    protected float   prevDist        = 1f;
    /**
     * Reference point for move deltas. It is set on down and advanced only while moveState is
     * VERTICAL, so in other states dx and dy are measured from the down point.
     */
    private final PointF  prevTouchPoint   = new PointF();
    protected final PointF  prevTouchCenter  = new PointF();
    protected final PointF  touchCenter      = new PointF();

    /**
     * Runs the delayed long-press highlight on the thread that created this listener, which must
     * have a Looper.
     */
    private final Handler handler = new Handler();
    /**
     * Milliseconds a finger must stay down before highlighting begins.
     */
    private static final int LONGPRESS_TIMEOUT = 200;

    public ChartOnTouchListener(Chart chart) {
        gestureDetector = new GestureDetector(chart.getContext(), this);
        this.chart=chart;
    }
    /**
     * With highlightClearWhenTouchUp true, every touch-up clears the highlight, including the one
     * after a long press.
     */
    public ChartOnTouchListener(Chart chart,boolean highlightClearWhenTouchUp) {
        gestureDetector = new GestureDetector(chart.getContext(), this);
        this.highlightClearWhenTouchUp=highlightClearWhenTouchUp;
        this.chart=chart;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Called first so tap and long-press detection see every event, including the ones the
        // switch below ignores.
        gestureDetector.onTouchEvent(event);
        // Masking drops the pointer index bits, so multi-finger events compare equal to the plain
        // action constants.
        final int action = event.getAction()&MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                prevTouchPoint.set(initialX, initialY);
                // Highlights the down point if no up or cancel arrives within LONGPRESS_TIMEOUT;
                // the runnable is removed only on up or cancel.
                handler.postDelayed(() -> {
                    isLongPress=true;
                    highlightTouchXY(initialX,initialY);
                }, LONGPRESS_TIMEOUT);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Drops the pending long-press runnable, so a quick tap never highlights.
                handler.removeCallbacksAndMessages(null);
                if(highlightClearWhenTouchUp){
                    chart.highlightClear();
                }else{
                    if(!isLongPress){
                        chart.highlightClear();
                    }
                }
                isLongPress=false;
                moveState=IDLE;
                // Lets parent views intercept touches again after highlightTouchXY blocked them.
                chart.requestDisallowInterceptTouchEvent(false);
                chart.onChartTouchUp();//外界通知结束touch，按需
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = event.getX(0);
                final float y = event.getY(0);
                final float dy = y - prevTouchPoint.y;
                final float dx = x - prevTouchPoint.x;
                // Example with a touch slop of 8 px: down at (100,100) and a move to (103,130)
                // give dx 3 and dy 30, so IDLE becomes VERTICAL. A later per-event delta with |dx|
                // > |dy| and |dx| > 8 returns it to IDLE.
                if(event.getPointerCount()==1&&!isLongPress){
                    switch(moveState){
                        case IDLE:
                            if (Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > ViewConfiguration.getTouchSlop()) {
                                moveState = VERTICAL;
                            }else if(Math.abs(dy) < Math.abs(dx) && Math.abs(dx) > ViewConfiguration.getTouchSlop()){
                                moveState = HORIZONTAL;
                            }
                            break;
                        case VERTICAL:
                            if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > ViewConfiguration.getTouchSlop()) {
                                moveState = IDLE;
                            }
                            break;
                        case HORIZONTAL:
                            if (Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > ViewConfiguration.getTouchSlop()) {
                                moveState = IDLE;
                            }
                            break;
                    }
                }

                if(isLongPress){
                    highlightTouchPoint(event);
                    // The chart's move callback fires only when the finger is more than the slop
                    // from prevTouchPoint on either axis, while the highlight follows every move.
                    if (Math.abs(dx) > ViewConfiguration.getTouchSlop()
                            || Math.abs(dy) > ViewConfiguration.getTouchSlop()) {
                        chart.onChartTouchMove(event.getX(),event.getY());//外界通知touch move，按需
                    }
                }

                // Only vertical drags advance the reference point. Vertical deltas are therefore
                // per event, while the others stay cumulative from the down point.
                if(moveState == VERTICAL){
                    prevTouchPoint.set(x, y);
                    return true;
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this listener; a false on
        // ACTION_DOWN would stop further events.
        return true;
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        chart.onChartClick(e);
        return super.onSingleTapConfirmed(e);
    }
    @Override
    public void onLongPress(MotionEvent e) {
        isLongPress=true;
    }

    private void highlightTouchPoint(MotionEvent event){
        highlightTouchXY(event.getX(),event.getY());
    }
    /**
     * Besides highlighting, this stops parent views from intercepting, so a scrolling container
     * does not take over while the finger scrubs.
     */
    private void highlightTouchXY(float x,float y){
        chart.highlight(x,y);
        chart.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Writes the average of all pointer positions into point; pointers at (0,0) and (100,50) give
     * (50,25).
     */
    protected static void midPoint(PointF point, MotionEvent e) {
        final int numOfPointers = e.getPointerCount();
        float x = 0;
        float y = 0;

        for (int i = 0; i < numOfPointers; i++) {
            x += e.getX(i);
            y += e.getY(i);
        }

        point.set(x / numOfPointers, y / numOfPointers);
    }
    /**
     * Distance between the first two pointers, or 0 unless exactly two are down; (0,0) and (30,40)
     * give 50.
     */
    protected static float getMultiFingersTouchDist(MotionEvent event) {
        if(event.getPointerCount() != 2) return 0;
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    public void setHighlightClearWhenHitSameEntryOrZone(boolean highlightClearWhenHitSameEntryOrZone) {
        this.highlightClearWhenHitSameEntryOrZone = highlightClearWhenHitSameEntryOrZone;
    }
}
