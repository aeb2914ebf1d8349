/*
 * Shows a stock's extended-hours quote (pre/post market or overnight for US stocks, after-close
 * fixed price for A-shares) in a dialog panel with an intraday chart. newInstance must run
 * setOvernight before setData, because setData fills the views at once from the given StockDetail
 * and updateView reads the overnight flag. While attached, a Timer asks for fresh extended-hours
 * data every 6 seconds, and the answers come back as broadcasts handled by
 * onLoadOutsideRthDataComplete. Detaching unregisters the receivers and cancels the timer. A
 * separate lifecycle-bound receiver, set up through ViewBroadCastHelper, redraws the chart when
 * the shared chart data changes.
 */
package com.quaroza.stockdetail.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import base.stock.chart.BaseStockChart;
import base.stock.chart.TimeIndexChart;
import base.stock.chart.data.ChartMode;
import base.stock.chart.widget.StockChartInfoBarPortrait;
import base.stock.consts.Event;
import base.stock.data.ChartPeriod;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.component.ViewBroadCastHelper;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.common.ChartDataContainer;
import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.chart.HourTradingTimeData;
import com.quaroza.kernel.data.chart.TimeData;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.quote.model.QuoteModel;
import com.quaroza.quote.model.QuoteModelKt;
import com.quaroza.stock.interfaces.UiCallback;
import com.quaroza.stockdetail.R;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class OutsideRthDialogView extends FrameLayout implements ViewBroadCastHelper.OnRegisterEvent {

    TextView textPrice;
    TextView textVolume;
    TextView textTitle;
    TextView textLow;
    TextView textLowName;
    TextView textHighName;
    TextView textInfo;
    TextView textQuoteLv0;
    TextView textChangeRatio;
    TextView textChange;
    TextView textHigh;
    TextView textTurnover;
    ImageView changeIcon;
    TimeIndexChart timeIndexChart;
    ViewGroup title;
    StockChartInfoBarPortrait infoBarPortrait;
    ViewBroadCastHelper viewBroadCastHelper;
    /**
     * Chooses between the overnight session and the pre/post session, both for the poll request
     * and for which StockDetail fields and chart container are read; set once by newInstance.
     */
    private boolean isOvernight = false;
    /**
     * Built in setData and read by the timer thread and every receiver to pick the request type
     * and filter broadcasts by symbol; stays null until setData runs, so the timer sends nothing
     * before then.
     */
    private IBContract contract;
    private UiCallback callback;
    /**
     * Created anew on each attach and nulled on detach, because a cancelled java.util.Timer cannot
     * take new tasks.
     */
    private Timer timer;

    private BroadcastReceiver detailDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLoadDetailDataComplete(intent);
        }
    };
    /**
     * Shared by both the US and the A-share outside-hours events; the handler tells them apart
     * through contract.isUs() and contract.isCn().
     */
    private BroadcastReceiver outsideRthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLoadOutsideRthDataComplete(intent);
        }
    };

    /**
     * The activity lifecycle is handed to ViewBroadCastHelper so the chart-refresh receiver from
     * registerEvent follows the activity.
     */
    public static OutsideRthDialogView newInstance(FragmentActivity activity, StockDetail stockDetail, Boolean isOvernight) {
        OutsideRthDialogView v = new OutsideRthDialogView(activity);
        v.registerLifeCycle(activity.getLifecycle());
        v.setOvernight(isOvernight);
        v.setData(stockDetail);
        v.setBackground(ResourceUtil.getDrawable(R.drawable.bg_transparent));
        return v;
    }

    public OutsideRthDialogView(Context context) {
        super(context);
        init(context);
    }

    public OutsideRthDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The chart is cut down for the dialog: no index switching, no volume pane, a 20dp bottom pad
     * on the price chart and a 40dp index chart.
     */
    private void init(Context context) {
        viewBroadCastHelper = new ViewBroadCastHelper(this);
        inflate(context, R.layout.dialog_outside_rth, this);

        textPrice = findViewById(R.id.text_outside_rth_price);
        textVolume = findViewById(R.id.text_outside_rth_volume);
        textTitle = findViewById(R.id.text_outside_rth_title);
        textLow = findViewById(R.id.text_outside_rth_low);
        textHighName = findViewById(R.id.text_high_name);
        textLowName = findViewById(R.id.text_low_name);
        textInfo = findViewById(R.id.text_outside_rth_info);
        textQuoteLv0 = findViewById(R.id.text_quote_level0);
        textChangeRatio = findViewById(R.id.text_outside_rth_change_ratio);
        textChange = findViewById(R.id.text_outside_rth_change);
        textHigh = findViewById(R.id.text_outside_rth_high);
        textTurnover = findViewById(R.id.text_outside_rth_to);
        changeIcon = findViewById(R.id.iv_outside_rth_change_icon);
        timeIndexChart = findViewById(R.id.time_index_chart_outside_rth);
        title = findViewById(R.id.layout_dialog_title);
        infoBarPortrait = findViewById(R.id.layout_stock_chart_info_bar);
        infoBarPortrait.updateChartPeriod(ChartPeriod.hourMinute);
        infoBarPortrait.setHaveHolding(false);
        timeIndexChart.setSupportIndexSwitch(false);
        timeIndexChart.hideVol();

        timeIndexChart.getPriceChart().setContentPaddingBottom(DensityUtil.dp2px(20.0F));
        // The info bar appears only while the user is highlighting a point on the price chart and
        // takes the highlighted values; it is hidden again when the highlight is dismissed.
        timeIndexChart.getPriceChart().setShowHighlightListener(new BaseStockChart.ShowHighlightListener() {
            @Override
            public void onShowHighlightInfo(LinkedHashMap<String, Pair<String, Integer>> map) {
                infoBarPortrait.setVisibility(VISIBLE);
                infoBarPortrait.setInfo(map);
            }

            @Override
            public void onDismissHighlightInfo() {
                infoBarPortrait.setVisibility(GONE);
            }
        });
        findViewById(R.id.image_outside_rth_close).setOnClickListener((v) -> close());

        timeIndexChart.setChartMode(ChartMode.PortraitMode);
        timeIndexChart.getIndexChart().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(40.0F)));
        ViewUtil.hideView(textQuoteLv0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BroadcastUtil.registerReceiver(Event.STOCK_DETAIL_DATA, detailDataReceiver);
        BroadcastUtil.registerReceiver(Event.QUOTE_OUTSIDE_RTH, outsideRthReceiver);
        BroadcastUtil.registerReceiver(Event.QUOTE_OUTSIDE_RTH_KCB, outsideRthReceiver);
        if (timer == null) {
            timer = new Timer();
        }
        // Runs on the Timer's own thread with no initial delay, then every 6000 ms; contracts that
        // are neither US nor CN make no request.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (contract != null) {
                    if (contract.isUs()) {
                        QuoteModelKt.requestOutsideRthData(Event.QUOTE_OUTSIDE_RTH, contract, isOvernight);
                    } else if (contract.isCn()) {
                        QuoteModel.requestAStockOutsideRthData(Event.QUOTE_OUTSIDE_RTH_KCB, contract);
                    }
                }
            }
        },0,6000);
    }

    @Override
    protected void onDetachedFromWindow() {
        BroadcastUtil.unregisterReceiver(detailDataReceiver);
        BroadcastUtil.unregisterReceiver(outsideRthReceiver);
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * For a stock with neither hour trading nor KCB support only the contract is kept, and the
     * views keep their layout defaults until a broadcast fills them.
     */
    private void setData(StockDetail stockDetail) {
        contract = new IBContract(stockDetail);
        if (!isSupportHourTrading(stockDetail)) {
            return;
        }

        updateView(stockDetail);
    }

    private boolean isSupportHourTrading(StockDetail stockDetail) {
        return stockDetail.isHourTrading() || stockDetail.isKCB();
    }

    /**
     * Re-reads the cached StockDetail by contract key after any successful detail broadcast and
     * refreshes only when its symbol matches this dialog's contract, since the event is not per
     * stock.
     */
    private void onLoadDetailDataComplete(Intent intent) {
        if (!IntentUtil.isSuccessWithoutError(intent)) {
            return;
        }

        StockDetail stockDetail = QuoteModel.getStockDetail(contract.getKey());
        if (contract == null || stockDetail == null || !contract.getSymbol().equals(stockDetail.getSymbol())) {
            return;
        }

        updateView(stockDetail);
    }

    /**
     * Parses the poll reply and fills the views in a US or A-share layout, then redraws the chart
     * from ChartDataContainer; replies for other symbols are dropped because both events are
     * global.
     */
    private void onLoadOutsideRthDataComplete(Intent intent) {
        if (!IntentUtil.isSuccessNotRepeat(intent)) {
            return;
        }

        HourTradingTimeData timeData = HourTradingTimeData.fromJson(IntentUtil.extractMsg(intent));
        if (timeData == null) {
            return;
        }
        HourTradingTimeData.Detail detail = timeData.getDetail();
        // An invalid detail is dropped only for US contracts; A-share replies go on regardless.
        if (detail == null || (contract.isUs() && detail.isInvalid())) {
            return;
        }
        if (contract != null && contract.getSymbol().equals(timeData.getSymbol())) {
            StockDetail stockDetail = QuoteModel.getStockDetail(contract.getKey());
            if (contract.isUs()) {
                textTitle.setText(detail.getTagString());
                textInfo.setText(ResourceUtil.getString(R.string.mobile_comm_common_pre_post_liquidity_notice, detail.getTagString()));
                textPrice.setText(detail.getLatestPriceText());
                textChange.setText(detail.getChangeText());
                textChangeRatio.setText("(" + detail.getChangeRatioText() + ")");
                int color = detail.getChangeColor();
                textPrice.setTextColor(color);
                textChange.setTextColor(color);
                textChangeRatio.setTextColor(color);
                textVolume.setText(detail.getVolumeText() + " " + ResourceUtil.getString(R.string.common_shares));
                textHigh.setText(detail.getHighText());
                textLow.setText(detail.getLowText());
                textTurnover.setText(detail.getAmountText());
                // The arrow follows the StockDetail change for the current session, not the
                // reply's change, and stays as it was when no StockDetail is cached.
                if (stockDetail != null && isOvernight) {
                    updateChangeIcon(stockDetail.getOvernightTradingChange());
                } else if (stockDetail != null) {
                    updateChangeIcon(stockDetail.getHourTradingChange());
                }
            } else if (contract.isCn()) {
                // A-share after-close trading has one fixed price, so change and ratio are hidden
                // and the price comes from the cached A-share detail, or "--" when that detail is
                // missing.
                textTitle.setText("盘后固定报价");
                ViewUtil.hideViews(textChange, textChangeRatio);
                textPrice.setText(stockDetail == null || stockDetail.getAStockDetail() == null ? "--" : stockDetail.getAStockDetail().getAfterMarketCloseText());
                if (stockDetail != null) {
                    textPrice.setTextColor(stockDetail.getChangeColor());
                }
                // The high/low slots are relabelled and reused for buy and sell order volume.
                textHighName.setText("买盘委托");
                textLowName.setText("卖盘委托");
                textHigh.setText(detail.getBuyVolumeText());
                textLow.setText(detail.getSellVolumeText());
                textVolume.setText(detail.getVolumeText() + ResourceUtil.getString(R.string.common_lots));
                textTurnover.setText(detail.getAmountText());
                textInfo.setText(ResourceUtil.getString(R.string.common_notice_please_note_the_limited_1, "盘后"));
            }
            // The chart data comes from the session-specific container rather than from the reply;
            // the reply only supplies the draw mode.
            ChartDataContainer instance = isOvernight ? ChartDataContainer.getOvernightInstance() : ChartDataContainer.getHourTradingInstance();
            TimeData timeDataTrade = instance.getTimeData(contract, ChartPeriod.hourMinute);
            if (timeDataTrade != null) {
                timeDataTrade.setDrawMode(timeData.getDrawMode());
                // The second argument is false for indexes and for KCB stocks, true otherwise.
                timeIndexChart.setData(timeDataTrade, !StockDetail.isIndex(stockDetail, contract) && (stockDetail == null || !stockDetail.isKCB()));
            }
        }
    }

    /**
     * Fills only US stocks that pass isSupportHourTrading; the chosen session decides which price,
     * change, color, volume and amount fields are read.
     */
    private void updateView(StockDetail stockDetail) {
        if (isSupportHourTrading(stockDetail) && stockDetail.isUs()) {
            if (isOvernight) {
                textPrice.setText(stockDetail.getOvernightTradingPriceString());
                textChange.setText(stockDetail.getOvernightTradingChangeString());
                textChangeRatio.setText("(" + stockDetail.getOvernightTradingChangeRatio() + ")");
                int color = stockDetail.getOvernightTradingChangeColor();
                textPrice.setTextColor(color);
                textChange.setTextColor(color);
                textChangeRatio.setTextColor(color);
                textVolume.setText(NumberUtil.integerToStringWithUnit(stockDetail.getOvernightTradingVolume()) + " " + ResourceUtil.getString(R.string.common_shares));
                textTurnover.setText(stockDetail.getOvernightTradingAmount());
                updateChangeIcon(stockDetail.getOvernightTradingChange());
            } else {
                textPrice.setText(stockDetail.getHourTradingPriceString());
                textChange.setText(stockDetail.getHourTradingChangeString());
                textChangeRatio.setText("(" + stockDetail.getHourTradingChangeRatioString() + ")");
                int color = stockDetail.getHourTradingChangeColor();
                textPrice.setTextColor(color);
                textChange.setTextColor(color);
                textChangeRatio.setTextColor(color);
                textVolume.setText(stockDetail.getHourTradingVolumeString());
                textTurnover.setText(stockDetail.getHourTradingAmountString());
                updateChangeIcon(stockDetail.getHourTradingChange());
            }
        }
    }

    /**
     * Shows an arrow only for a nonzero change; zero or NaN fails both comparisons and hides it.
     * The drawable depends on the red-down preference but the tint always uses the rise or down
     * color, e.g. change 0.5 with red-down on gives ic_arrow_green_up tinted with getRiseColor().
     */
    private void updateChangeIcon(double change) {
        ViewUtil.setVisibleOrGone(changeIcon, change > 0 || change < 0);
        if (change > 0) {
            if (KernelPrefs.isRedDown()) {
                changeIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_arrow_green_up));
            } else {
                changeIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_arrow_red_up));
            }
            changeIcon.setImageTintList(ColorStateList.valueOf(ColorConfigs.getRiseColor()));
        } else if (change < 0) {
            if (KernelPrefs.isRedDown()) {
                changeIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_arrow_red_down));
            } else {
                changeIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_arrow_green_down));
            }
            changeIcon.setImageTintList(ColorStateList.valueOf(ColorConfigs.getDownColor()));
        } else {
            ViewUtil.setVisibleOrGone(changeIcon, false);
        }
    }

    /**
     * Only tells the listener; the view does not remove itself, so without a listener the close
     * button does nothing.
     */
    void close() {
        if (callback != null) {
            callback.onDismiss();
        }
    }

    /**
     * Unboxes the Boolean, so a null argument throws NullPointerException.
     */
    void setOvernight(Boolean isOvernight) {
        this.isOvernight = isOvernight;
    }

    public void setOnDismissListener(UiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void registerEvent() {
        // Skips overnight dialogs because this event refreshes only the hour-trading container;
        // the chart is redrawn with the same index/KCB rule as the poll handler.
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_UPDATE_TIME_DATA_OUTSIDE_RTH, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isOvernight) {
                    return;
                }
                TimeData timeDataTrade = ChartDataContainer.getHourTradingInstance().getTimeData(contract, ChartPeriod.hourMinute);
                StockDetail stockDetail = QuoteModel.getStockDetail(contract.getKey());
                timeIndexChart.setData(timeDataTrade, !StockDetail.isIndex(stockDetail, contract) && (stockDetail == null || !stockDetail.isKCB()));
            }
        });
    }

    @Override
    public void registerLifeCycle(Lifecycle lifecycle) {
        viewBroadCastHelper.registerLifeCycle(lifecycle);
    }
}
