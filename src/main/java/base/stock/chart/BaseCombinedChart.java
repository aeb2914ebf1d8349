/*
 * Hosts a price chart and an index chart, supplied by subclasses through getPriceChart and
 * getIndexChart, and acts as the IonTouchChart that BaseOnTouchChartListener drives. Touch events
 * the FrameLayout does not consume go to that listener, which calls back here for taps, long-press
 * interception, highlight clearing, pinch zoom and vertical drags. Taps are routed by comparing
 * raw event coordinates with each child's global visible rect. A vertical drag scrolls the whole
 * layout; on release a Scroller animates it back to zero, and a drag past 200 px also fires the
 * pull-to-switch callbacks.
 */
package base.stock.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import base.stock.chart.data.ChartMode;
import base.stock.data.ChartPeriod;
import base.stock.data.IContract;

import com.github.mikephil.charting.mod.R;
import com.quaroza.kernel.data.chart.BaseChartData;

import java.util.HashMap;

public abstract class BaseCombinedChart extends FrameLayout implements BaseOnTouchChartListener.IonTouchChart {

    /**
     * Pixels of vertical scroll beyond which a release counts as a pull, and beyond which a drag
     * may only move back toward zero.
     */
    private static final int SCROLL_VERTICAL_SLOP = 200;
    /**
     * Scratch rects refilled on every tap, so no Rect is allocated per event.
     */
    final Rect mainRect = new Rect();
    final Rect indexRect = new Rect();
    protected BaseCombinedChartOnClickListener onClickListener;
    protected ZoomDataProvider zoomDataProvider;
    protected View emptyView;
    protected BaseOnTouchChartListener listener;
    protected ChartMode chartMode;
    /**
     * Built in a field initializer, which runs after the FrameLayout constructor, so getContext()
     * is already set here.
     */
    Scroller mScroller = new Scroller(getContext());
    private OnZoomVerticalListener zoomVerticalListener;
    private boolean isZoomVerticalEnable = false;
    private boolean enableScrollVertical = false;
    private PullToSwitchListener pullToSwitchListener;
    /**
     * Disabled while the chart holds a long-press gesture and enabled again in onTouchUp.
     */
    private View parent;
    /**
     * Set by freezeHighlight so that the next delayed clear scheduled in onTouchUp is skipped
     * once.
     */
    private boolean isHighlightFreeze = false;
    
    public BaseCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseCombinedChart);
        // Falls back to PortraitMode when the chart_mode attribute is absent; the TypedArray is
        // recycled right after the read.
        this.chartMode = ChartMode.fromValue(a.getInteger(R.styleable.BaseCombinedChart_chart_mode, ChartMode.PortraitMode.value));
        a.recycle();
    }

    @Override
    public void clearHighlight() {
        getPriceChart().highlightValues(null);
        getIndexChart().highlightValues(null);
    }

    public void setShowDrawedLine(boolean isShowDrawedLine) {
        getPriceChart().setShowDrawedLine(isShowDrawedLine);
    }

    public BaseCombinedChart(Context context) {
        this(context, null);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        this.getPriceChart().setBackgroundColor(color);
        this.getIndexChart().setBackgroundColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener only sees events the FrameLayout itself does not consume; with no listener
        // the event is reported unhandled, so a parent can take it.
        if (!super.onTouchEvent(event)) {
            return listener != null && listener.onTouch(this, event);
        }
        return true;
    }

    @Override
    public void disallowInterceptTouchEvent() {
        // Stops ancestors from intercepting the gesture and disables the view set through
        // setParentView; onTouchUp undoes both.
        this.requestDisallowInterceptTouchEvent(true);
        if (parent != null) {
            parent.setEnabled(false);
        }
    }

    @Override
    public void onDoubleTapEvent(MotionEvent e) {
        getPriceChart().getGlobalVisibleRect(mainRect);
        getIndexChart().getGlobalVisibleRect(indexRect);

        // The price chart is tested first, so where the two rects overlap, a double tap counts as
        // a main chart tap.
        if (mainRect.contains((int)e.getRawX(), (int)e.getRawY())) {
            if (this.onClickListener != null) {
                this.onClickListener.onMainChartDoubleClick();
            }
        } else if (indexRect.contains((int)e.getRawX(), (int)e.getRawY())) {
            if (this.onClickListener != null) {
                this.onClickListener.onIndexChartDoubleClick();
            }
        }
    }

    @Override
    public void onSingleTapUp(MotionEvent e) {
        // Any existing highlight is cleared before the tap is forwarded, so a tap dismisses a
        // highlight and still reaches the chart under it.
        if (getPriceChart().hasHighlight()) {
            clearHighlight();
        }
        getPriceChart().getGlobalVisibleRect(mainRect);
        getIndexChart().getGlobalVisibleRect(indexRect);

        if (mainRect.contains((int)e.getRawX(), (int)e.getRawY())) {
            getPriceChart().onSingleTapUp(e);
            if (this.onClickListener != null) {
                this.onClickListener.onMainChartClick();
            }
        } else if (indexRect.contains((int)e.getRawX(), (int)e.getRawY())) {
            getIndexChart().onSingleTapUp(e);
            if (this.onClickListener != null) {
                this.onClickListener.onIndexChartClick();
            }
        }
    }

    public void setChartMode(ChartMode chartMode) {
        this.chartMode = chartMode;
        // Each child is updated only when present, while the field is set regardless, so
        // getChartMode reflects the request.
        if (getPriceChart() != null) {
            getPriceChart().setChartMode(chartMode);
        }
        if (getIndexChart() != null) {
            getIndexChart().setChartMode(chartMode);
        }
    }

    protected void setData(BaseChartData data) {
        if (data != null && data.isValid()) {
            hideEmpty();
        } else {
            showEmpty();
        }
    }

    @Override
    public void zoomVertical(int zoomHeight) {
        if (zoomVerticalListener != null) {
            zoomVerticalListener.onZoom(zoomHeight);
        }
    }

    @Override
    public void startCacheChartBitmap() {
        // Both charts receive the concrete class, and stopCacheChartBitmap passes the same class;
        // the touch listener pairs the two calls around pinch zoom.
        getPriceChart().startCacheBitmap(this.getClass());
        getIndexChart().startCacheBitmap(this.getClass());
    }

    @Override
    public void stopCacheChartBitmap() {
        getPriceChart().stopCacheBitmap(this.getClass());
        getIndexChart().stopCacheBitmap(this.getClass());
    }

    public void showEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTouchUp() {
        // Starts the snap-back of any vertical drag. The view's scrollY only changes in
        // computeScroll, so onScrollVerticalComplete, which the touch listener calls next, still
        // sees the dragged offset.
        resetScrollY();
        if (getPriceChart().getData() != null) {
            if (getPriceChart().getShowHighlightListener() != null) {
                // With a positive dismiss delay, the clear runs later. If freezeHighlight was
                // called in between, that one clear is skipped and the flag reset, so each freeze
                // keeps the highlight once. No data, no highlight listener or a delay of zero or
                // less clears at once.
                long delay = getPriceChart().getShowHighlightListener().getDelayDismissTime();
                if (delay > 0) {
                    postDelayed(() -> {
                        if (isHighlightFreeze) {
                            isHighlightFreeze = false;
                        } else {
                            clearHighlight();
                        }
                    }, delay);
                } else {
                    clearHighlight();
                }
            } else {
                clearHighlight();
            }
        } else {
            clearHighlight();
        }
        // Re-allows interception and re-enables the parent view that disallowInterceptTouchEvent
        // turned off.
        requestDisallowInterceptTouchEvent(false);
        if (parent != null) {
            parent.setEnabled(true);
        }
    }

    public void freezeHighlight() {
        isHighlightFreeze = true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the layout to the scroller's current y and invalidates, which keeps
        // frames coming until the scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    public void setPullToSwitchListener(PullToSwitchListener listener) {
        pullToSwitchListener = listener;
    }

    public void setEnableScrollVertical(boolean enable) {
        enableScrollVertical = enable;
    }

    @Override
    public void onScrollVerticalComplete() {
        // A scrollY above 200 means the content was pushed up, reported as a pull from the foot;
        // below -200 it was pulled down, a pull from the head. Either way the layout animates back
        // to 0 over 300 ms. Within the slop nothing fires here, and the reset from onTouchUp
        // brings the layout back.
        if (getScrollY() > SCROLL_VERTICAL_SLOP) {
            if (pullToSwitchListener != null) {
                pullToSwitchListener.onPullFromFoot();
            }
            mScroller.startScroll(mScroller.getCurrX(), getScrollY(), 0, -getScrollY(), 300);
            invalidate();
        } else if (getScrollY() < -SCROLL_VERTICAL_SLOP) {
            if (pullToSwitchListener != null) {
                pullToSwitchListener.onPullFromHead();
            }
            mScroller.startScroll(mScroller.getCurrX(), getScrollY(), 0, -getScrollY(), 300);
            invalidate();
        }
    }

    @Override
    public void onScrollVertical(float distanceY) {
        if (enableScrollVertical) {
            int scrollY = getScrollY();
            // The layout moves freely within 200 px; beyond that, only steps that do not grow
            // abs(scrollY) apply. Example: scrollY -250 with distanceY 10 would give -260, so the
            // step is ignored; distanceY -10 gives -240 and is applied. scrollBy uses -distanceY,
            // so dragging down yields a negative scrollY.
            if (Math.abs(scrollY) <= SCROLL_VERTICAL_SLOP || !(Math.abs(scrollY - distanceY) > Math.abs(scrollY))) {
                scrollBy(0, (int)-distanceY);
            }
        }
    }

    private void resetScrollY() {
        // dy is -scrollY, so the animation ends at 0 wherever the drag stopped.
        mScroller.startScroll(mScroller.getCurrX(), getScrollY(), 0, -getScrollY(), 300);
        invalidate();
    }

    public void setParentView(View parent) {
        this.parent = parent;
    }

    public void setNoData(ChartPeriod period) {
        // Keeps the current data when its period equals the requested one, compared with ==;
        // otherwise the empty view is shown.
        if (getPriceChart().getData() != null && period == getPriceChart().getData().getPeriod()) {
            return;
        }
        showEmpty();
    }

    public void drawIndex(boolean show) {
        // Only hides the index chart; passing true does not make a hidden index chart visible
        // again.
        if (!show) {
            getIndexChart().setVisibility(GONE);
        }
    }

    /**
     * The touch listener reads the provider to bound pinch zoom, and the listener receives each
     * accepted height through zoomVertical.
     */
    public void setOnZoomVerticalListener(ZoomDataProvider zoomDataProvider, OnZoomVerticalListener listener) {
        this.zoomDataProvider = zoomDataProvider;
        this.zoomVerticalListener = listener;
    }

    public void setOnClickListener(BaseCombinedChartOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ZoomDataProvider getZoomDataProvider() {
        return zoomDataProvider;
    }

    public void setContract(IContract contract) {
        if (getPriceChart() != null) {
            getPriceChart().setContract(contract);
        }
        if (getIndexChart() != null) {
            getIndexChart().setContract(contract);
        }
    }

    @Override
    public boolean isZoomVerticalEnable() {
        return isZoomVerticalEnable;
    }

    public void setZoomVerticalEnable(boolean zoomVerticalEnable) {
        isZoomVerticalEnable = zoomVerticalEnable;
    }

    public void updateCostPrice(double freePL, double latestPrice, boolean isUs) {
        getPriceChart().updateCostPrice(freePL, latestPrice, isUs);
    }

    public void setDrawCostPrice(boolean drawCostPrice) {
        getPriceChart().setDrawCostPrice(drawCostPrice);
    }

    public void setHaveHolding(boolean isHolding) {
        getPriceChart().setHolding(isHolding);
    }

    public ChartMode getChartMode() {
        return chartMode;
    }

    public BaseOnTouchChartListener getListener() {
        return listener;
    }

    public void setTradeRecords(HashMap<String, String> records) {
        getPriceChart().setTradeRecords(records);
    }

    public void setDrawTradeMarking(boolean drawTradeMarking) {
        getPriceChart().setDrawTradeMarking(drawTradeMarking);
    }

    /**
     * The touch listener accepts a pinch step only when the current height times the scale lies
     * between the min and max heights.
     */
    public interface ZoomDataProvider {
        int getCurrentHeight();

        int getMaxHeight();

        int getMinHeight();

        int getOriginHeight();
    }

    public interface OnZoomVerticalListener {
        void onZoom(int height);
    }

    public interface BaseCombinedChartOnClickListener {
        void onMainChartClick();

        void onIndexChartClick();

        void onMainChartDoubleClick();

        void onIndexChartDoubleClick();
    }

    /**
     * Head means the layout was pulled down past the slop; foot means it was pushed up past it.
     */
    public interface PullToSwitchListener {
        void onPullFromHead();

        void onPullFromFoot();
    }
}
