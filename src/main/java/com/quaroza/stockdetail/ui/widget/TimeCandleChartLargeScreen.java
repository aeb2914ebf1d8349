/*
 * Large-screen variant of the combined time and candle chart that stacks extra index charts under
 * the candle chart and sizes them from a total height set from outside. The
 * MultiIndexChartViewHolder is initialized in updateConfig and then serves as the index provider
 * for the switch popups and chart settings; candle data set on the main chart is copied to each
 * stacked chart. Price adjustment is picked from a drop-down popup anchored on textRight. Vertical
 * drags are intercepted and turned into scroll-up or scroll-down callbacks, and a US level-2
 * ask/bid broadcast feeds tape data to the time chart.
 */
package com.quaroza.stockdetail.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.lifecycle.Lifecycle;

import base.stock.chart.IndexChart;
import base.stock.consts.Event;
import base.stock.data.ChartPeriod;
import base.stock.data.Right;
import base.stock.tools.LanguageUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.component.SafeBroadcastReceiver;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.chart.BaseChartData;
import com.quaroza.kernel.data.chart.CandleData;
import com.quaroza.kernel.data.quote.MarketAskBidUsLV2;
import com.quaroza.kernel.utils.ContractTrackUtils;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.quotechart.ChartPrefs;
import com.quaroza.quotechart.TimeCandleChartCombo;
import com.quaroza.stockdetail.R;
import com.quaroza.stockdetail.ui.popup.ChartIndexSettingPopupMenus;
import com.quaroza.stockdetail.ui.popup.ChartSettingPopupMenu;
import com.quaroza.stockdetail.ui.popup.IndexSwitchPopupMenus;

import java.util.HashMap;
import java.util.Objects;

public class TimeCandleChartLargeScreen extends TimeCandleChartCombo implements View.OnClickListener,
        ChartSettingPopupMenu.ChartProvider,
        MultiIndexChartViewHolder.ITimeCandleMultiIndexChart {
    /**
     * Holds the stacked index charts; it is not usable until updateConfig calls init.
     */
    public final MultiIndexChartViewHolder indexChartViewHolder = new MultiIndexChartViewHolder();
    /**
     * Kept as one instance so onPause removes the very listener onResume added; a fresh method
     * reference would not match it.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = this::onCandleChartSizeChanged;
    private PopupWindow rightPop;
    private TextView txtBeforeRight;
    private TextView txtNoRight;
    private TextView txtAfterRight;
    /**
     * Total height shared by the candle, volume and index charts; it stays -1 until setChartHeight
     * is called.
     */
    private double chartHeight = -1f;
    private OnChartVerticalScrollListener mListener;
    /**
     * Gesture origin from ACTION_DOWN; lastY is the point the 50 px scroll threshold in
     * onTouchEvent is measured from.
     */
    float startX = 0;
    float startY = 0;
    float lastY = 0;
    /**
     * Together with an hourMinute period, decides whether the US level-2 ask/bid chart is shown.
     */
    public boolean isUsLv2ChartEnabled = false;

    public TimeCandleChartLargeScreen(Context context) {
        super(context);
    }

    public TimeCandleChartLargeScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.layout_time_candle_chart_large_screen;
    }

    @Override
    public void registerEvent() {
        super.registerEvent();
        // Receives US level-2 ask/bid history results and forwards them to the time chart.
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_US_LV2_ASK_BID_HIST, new SafeBroadcastReceiver(this) {
            @Override
            public void onSafeReceive(Context context, Intent intent) {
                onLoadMarketUsLv2TapeComplete(intent);
            }
        });
    }

    @Override
    public void registerLifeCycle(Lifecycle lifecycle) {
        super.registerLifeCycle(lifecycle);
        viewBroadCastHelper.registerLifeCycle(lifecycle);
    }

    private void onLoadMarketUsLv2TapeComplete(Intent intent) {
        // Failed intents, unparsable JSON and payloads without history are all dropped, leaving
        // the previous tape data.
        if(IntentUtil.isSuccessWithoutError(intent)) {
            MarketAskBidUsLV2 askBidHist = MarketAskBidUsLV2.Companion.fromJson(IntentUtil.extractMsg(intent));
            if (askBidHist != null && askBidHist.getAskBidHist() != null) {
                timeIndexChart.setUsLv2MarketTapeData(askBidHist.getAskBidHist().getAsk(), askBidHist.getAskBidHist().getBid());
            }
        }
    }

    @Override
    protected void updateConfig() {
        super.updateConfig();
        // requireNonNull throws if dataProvider is still null; switchPeriod then applies the
        // provider's current period once the holder is ready.
        indexChartViewHolder.init(findViewById(R.id.layout_multi_index_chart), timeIndexChart, candleIndexChart, Objects.requireNonNull(dataProvider), this);
        switchPeriod(dataProvider.getCurrentPeriod());
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        // Propagates the color to both index charts as well as this view.
        timeIndexChart.setBackgroundColor(color);
        candleIndexChart.setBackgroundColor(color);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the layout listener only runs while resumed.
        ViewUtil.removeOnGlobalLayoutListener(candleIndexChart.getViewTreeObserver(), onGlobalLayoutListener);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        initRightPop(context);
        // Popups get the view holder, not this view, as their provider, so index choices go to the
        // stacked charts.
        candleIndexChart.setOnIndexNameClickListener(v -> {
            ContractTrackUtils.onActionClick("\u6807\u7684\u8be6\u60c5\u9875", "\u526f\u6307\u6807\u56fe\u9009\u62e9\u6309\u94ae", getContract(), new HashMap<>());
            new IndexSwitchPopupMenus(getRootView().getContext(), indexChartViewHolder, getContract())
                    .show(dataProvider.getSupportFragmentManager());
        });
        timeIndexChart.setOnIndexNameClickListener(v -> {
            ContractTrackUtils.onActionClick("\u6807\u7684\u8be6\u60c5\u9875", "\u526f\u6307\u6807\u56fe\u9009\u62e9\u6309\u94ae", getContract(), new HashMap<>());
            new IndexSwitchPopupMenus(getRootView().getContext(), indexChartViewHolder, getContract())
                    .show(dataProvider.getSupportFragmentManager());
        });
    }

    private void initRightPop(Context context) {
        LinearLayout rightLayout = (LinearLayout) ViewUtil.newInstance(context, R.layout.pop_large_screen_right_select);
        // textRight comes from the superclass; tapping it drops the popup below it with a slide-in
        // animation.
        textRight.setOnClickListener(view -> {
            rightPop.showAsDropDown(textRight, 0, 0);
            rightLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_top));
        });
        txtBeforeRight = rightLayout.findViewById(R.id.txt_before_right);
        txtNoRight = rightLayout.findViewById(R.id.txt_no_right);
        txtAfterRight = rightLayout.findViewById(R.id.txt_after_right);
        // Initial selection mirrors the stored Right, with DEFAULT shown as before-right.
        txtBeforeRight.setSelected(Companion.getRight() == Right.BEFORE_RIGHT || Companion.getRight() == Right.DEFAULT);
        txtNoRight.setSelected(Companion.getRight() == Right.NO_RIGHT);
        txtAfterRight.setSelected(Companion.getRight() == Right.AFTER_RIGHT);
        txtBeforeRight.setOnClickListener(view -> {
            // switchRight clears all three options and dismisses the popup, so the tapped option
            // is selected after it returns.
            switchRight(Right.BEFORE_RIGHT);
            view.setSelected(true);
            TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u5927\u5c4f-\u524d\u590d\u6743");
        });
        txtNoRight.setOnClickListener(view -> {
            switchRight(Right.NO_RIGHT);
            view.setSelected(true);
            TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u5927\u5c4f-\u4e0d\u590d\u6743");
        });
        txtAfterRight.setOnClickListener(view -> {
            switchRight(Right.AFTER_RIGHT);
            view.setSelected(true);
            TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u5927\u5c4f-\u540e\u590d\u6743");
        });
        // Width is 120dp for English labels and 68dp otherwise; height wraps the three options.
        rightPop = new PopupWindow(rightLayout, DensityUtil.dp2px(LanguageUtil.isEnglish() ? 120f : 68f), ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewUtil.setPopupClickOutsideDismiss(rightPop);
    }

    private void onCandleChartSizeChanged() {
        // Runs on every layout pass while resumed, so each extra chart keeps the candle chart's
        // measured width.
        for (IndexChart indexChart : candleIndexChart.getExtraCharts()) {
            ViewGroup.LayoutParams layoutParams = indexChart.getLayoutParams();
            layoutParams.width = candleIndexChart.getMeasuredWidth();
            indexChart.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean isChipsEnabled() {
        // Chip state here comes from preferences rather than from a button.
        return ChartPrefs.isChipChartEnabled();
    }

    @Override
    public void switchRight(Right right) {
        super.switchRight(right);
        updateRightText();
        if (rightPop != null) {
            txtBeforeRight.setSelected(false);
            txtNoRight.setSelected(false);
            txtAfterRight.setSelected(false);
            rightPop.dismiss();
        }
    }

    @Override
    public void onSwitchPeriod() {
        super.onSwitchPeriod();
        // The stacked index charts only appear for K-line periods.
        ViewUtil.setVisibleOrGone(indexChartViewHolder.indexChartsParent, ChartPeriod.isKLine(dataProvider.getCurrentPeriod()));
        switchUsLv2ABChartShow(isUsLv2ChartEnabled && dataProvider.getCurrentPeriod() == ChartPeriod.hourMinute);
    }

    private void adjustHeight() {
        // Example with chartHeight 800: two index charts give candle 200 and 800*3/4/3 = 200 each
        // for volume and both index charts; one gives candle (3-1)*800/4 = 400 with volume and
        // index 200; none gives candle 600 and volume 200, so the parts add up to 800 apart from
        // integer truncation.
        int size = indexChartViewHolder.getIndexCharts().size();
        int candleHeight;
        int newChartHeight;
        if (indexChartViewHolder.getIndexCharts().size() >= 2) {
            // candle takes a quarter, volume and index charts share the rest
            candleHeight = (int) (chartHeight / 4);
            newChartHeight = (int) (chartHeight * 3 / 4 / (size + 1));
        } else {
            candleHeight = (int) ((3 - size) * chartHeight / 4);
            newChartHeight = (int) (chartHeight / 4);
        }
        for (int i = 0; i < size; i++) {
            // Treats the first size children of the parent as the index charts, in order.
            View view = indexChartViewHolder.getIndexChartsParent().getChildAt(i);
            ViewUtil.setViewHeight(view, newChartHeight);
        }
        candleIndexChart.setVolumeHeight(newChartHeight);
        candleIndexChart.setCandleHeight(candleHeight);
        ViewUtil.setViewHeight(indexChartViewHolder.getIndexChartsParent(), newChartHeight * size);
        this.requestLayout();
    }

    @Override
    protected void saveStockChartHeight() {
        // time candle combo large screen save nothing
    }

    @Override
    protected void setCandleData(CandleData candleData) {
        super.setCandleData(candleData);
        syncCandleData();
    }

    private void syncCandleData() {
        // Every stacked chart gets the same data object as the candle index chart, then
        // syncTouchMatrix is called on the candle chart.
        for (IndexChart indexChart : indexChartViewHolder.getIndexCharts()) {
            indexChart.setData((BaseChartData) candleIndexChart.getIndexChart().getData());
        }
        candleIndexChart.syncTouchMatrix();
    }

    @Override
    public void onResume() {
        super.onResume();
        candleIndexChart.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        indexChartViewHolder.onResume();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A move is intercepted once vertical distance from the down point exceeds horizontal
        // distance, taking the gesture from the child charts; horizontal drags still reach them.
        int action = ev.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float dX = ev.getX() - startX;
                float dy = ev.getY() - startY;
                if (Math.abs(dy) > Math.abs(dX)) {
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: with lastY at 100, a move to 160 reports scroll down and a move to 30
            // reports scroll up; smaller moves just advance lastY. lastY is not reset after a
            // callback, so each later move past the threshold reports again.
            if (event.getY() - lastY > 50) {
                if (mListener != null)
                    mListener.onScrollDown();
                return true;

            } else if (event.getY() - lastY < -50) {
                if (mListener != null)
                    mListener.onScrollUp();
                return true;
            } else {
                lastY = event.getY();
            }
        }
        return super.onTouchEvent(event);
    }

    public void setChartHeight(double chartHeight) {
        // Heights are recomputed immediately; onIndexChanged later reuses this stored value.
        this.chartHeight = chartHeight;
        adjustHeight();
    }

    public void setOnChartVerticalScrollListener(OnChartVerticalScrollListener listener) {
        mListener = listener;
    }

    /**
     * Receives the vertical drags detected by the touch handlers.
     */
    public interface OnChartVerticalScrollListener {
        void onScrollDown();

        void onScrollUp();
    }

    @Override
    public void onIndexChanged() {
        adjustHeight();
    }

    @Override
    public IBContract getCurContract() {
        if(dataProvider == null) {
            // Falls back to a default contract when no data provider is attached.
            return IBContract.DEFAULT_CONTRACT;
        } else {
            return dataProvider.getIBContract();
        }
    }

    @Override
    public ChartIndexSettingPopupMenus.ChartProvider getChartProvider() {
        // The view holder, not this view, answers index setting requests.
        return indexChartViewHolder;
    }

    @Override
    protected boolean isLandscape() {
        return false;
    }
}
