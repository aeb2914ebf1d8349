/*
 * Shows bull and bear warrant positioning for one underlying contract: a ratio bar, a history
 * chart of bull and bear relative numbers against the closing price, and two lists of price
 * regions filtered by expiry month, trade date and price interval. updateBySymbol or
 * updateBySymbolWithoutSearch replaces the contract and calls refreshData, which fires three
 * OptionModel requests. Their results come back as broadcast events, and the receivers registered
 * in onCreateEventHandler handle them. A filter result fills the spinners and picks defaults, then
 * requests the regions. A regions result builds one BullBearHistoryAdapter per list. Every request
 * reads the shared contract field, and initView must bind the views before any load, because the
 * handlers write to them directly.
 */
package com.quaroza.warrant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.TextViewUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.chart.Chart;
import com.quaroza.chart.data.Data;
import com.quaroza.chart.data.DataSet;
import com.quaroza.chart.data.Entry;
import com.quaroza.chart.data.Highlight;
import com.quaroza.chart.interfaces.IEntry;
import com.quaroza.chart.legend.FormEle;
import com.quaroza.chart.legend.HorizontalLegendView;
import com.quaroza.chart.legend.LabelEle;
import com.quaroza.chart.legend.Shape;
import com.quaroza.chart.renderer.LineChartRenderer;
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer;
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer;
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer;
import com.quaroza.chart.renderer.labelrenderer.RightYLabelRenderer;
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.market.R;
import com.quaroza.quote.data.WarrantDistribution;
import com.quaroza.quote.data.WarrantOSHistory;
import com.quaroza.quote.data.WarrantOSRegions;
import com.quaroza.quote.data.WarrantOsRatio;
import com.quaroza.quote.model.OptionModel;
import com.quaroza.stock.BaseUIPrefs;
import com.quaroza.stock.ui.BaseLoaderFragment;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.ui.widget.HedgingBar;
import com.quaroza.stock.ui.widget.KeyValueSpinner;
import com.quaroza.stock.ui.widget.KeyValueSpinnerParent;
import com.quaroza.stock.utils.XLabelUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import java8.util.stream.StreamSupport;

/**
 * The fragment owns the contract being shown and rebuilds its chart and lists from each broadcast
 * response rather than keeping cached models between loads.
 */
public class WarrantOSRatioFragment extends BaseLoaderFragment
{


    private TextView currentPrice, searchBtn;
    private Chart lineChart;
    private TextView tvBullValue;
    private TextView tvBearValue;
    private View greyLayer;

    private ListView bullList;
    private ListView bearList;
    private HorizontalLegendView legendView;
    private HedgingBar hedgingBar;
    private TextView textRelativeNums;
    private View noWarrants;
    private View bullListEmpty;
    private View bearListEmpty;
    private TextView bullListNumsName;
    private TextView bearListNumsName;

    // 展示筛选结果的视图
    private View layoutContentView;

    // 筛选有关
    private KeyValueSpinner layoutExpiredMonths;
    private KeyValueSpinner layoutTradeDates;
    private KeyValueSpinner layoutPriceIntervals;

    /**
     * Starts as the HSI index so the first load in loadDataOnCreate has a symbol. It is replaced
     * as a whole by both update methods, and every request and the chart marker text read its
     * current value.
     */
    private IBContract contract = new IBContract("HSI", ResourceUtil.getString(R.string.common_hsi_index));
    /**
     * Holds the most recent successful filter response, which supplies the spinner options and
     * defaults.
     */
    private WarrantDistribution warrantDistribution;

    private LinearLayout topScrollContianer;
    private LinearLayout sections;
    private View dividerBlock;
    /**
     * Holds the most recent successful regions response, which feeds both list adapters and the
     * closing price text.
     */
    private WarrantOSRegions warrantOSRegions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound before the click listener is set, because searchBtn is only assigned
        // inside initView.
        View view = inflater.inflate(R.layout.fragment_warrant_os_ratio, container, false);
        initView(view);
        // Tapping the symbol button opens the stock search activity from the hosting activity.
        searchBtn.setOnClickListener(v -> Navigations.startSearchStockActivity(getActivity()));
        return view;
    }

    /**
     * Binds every view field once per created view hierarchy. The event handlers later assume
     * these fields are non-null.
     */
    private void initView(View v) {
        bullList = v.findViewById(R.id.bull_list);
        bearList = v.findViewById(R.id.bear_list);
        searchBtn = v.findViewById(R.id.search_button);
        hedgingBar = v.findViewById(R.id.hedgingbar_bull_bear);
        lineChart = v.findViewById(R.id.chart_os_history);
        legendView = v.findViewById(R.id.chart_os_history_legend);
        bullList = v.findViewById(R.id.bull_list);

        greyLayer = v.findViewById(R.id.grey_layout);
        tvBullValue = v.findViewById(R.id.tv_bull_value);
        tvBearValue = v.findViewById(R.id.tv_bear_value);
        currentPrice = v.findViewById(R.id.tv_current_price);

        sections = v.findViewById(R.id.layout_selections);
        dividerBlock = v.findViewById(R.id.divider_block);

        textRelativeNums = v.findViewById(R.id.text_relative_nums);
        bearListEmpty = v.findViewById(R.id.bear_list_empty);
        bullListEmpty = v.findViewById(R.id.bull_list_empty);
        noWarrants = v.findViewById(R.id.empty_view);
        layoutContentView = v.findViewById(R.id.layout_bull_bear_list);

        bearListNumsName = v.findViewById(R.id.bear_list_header).findViewById(R.id.tv_relative_num);
        bullListNumsName = v.findViewById(R.id.bull_list_header).findViewById(R.id.tv_relative_num);

        // The lists are made non-focusable so they do not take focus from the surrounding layout.
        bearList.setFocusable(false);
        bullList.setFocusable(false);

        layoutExpiredMonths = v.findViewById(R.id.layout_expired_months);
        layoutTradeDates = v.findViewById(R.id.layout_trade_dates);
        layoutPriceIntervals = v.findViewById(R.id.layout_price_intervals);
        topScrollContianer = v.findViewById(R.id.ll_top_container);


        layoutExpiredMonths.init(layoutExpiredMonths);
        layoutTradeDates.init(layoutExpiredMonths);
        layoutPriceIntervals.init(layoutExpiredMonths);

        TextView textName = v.findViewById(R.id.text_name);
        // Pro and lite builds use different text appearances for the same column headers.
        if (BaseUIPrefs.isProVersion()) {
            textName.setTextAppearance(getContext(), R.style.TextView_HorizontalColumn);
            textRelativeNums.setTextAppearance(getContext(), R.style.TextView_HorizontalColumn);
        } else {
            textName.setTextAppearance(getContext(), R.style.TextView_HorizontalColumnLite);
            textRelativeNums.setTextAppearance(getContext(), R.style.TextView_HorizontalColumnLite);
        }

        // Changing the trade date requests the filter again under the FIX event. That handler
        // passes false for needChangeTradeDates, so the date the user picked is kept, and the
        // regions reload happens there once the new options arrive.
        layoutTradeDates.setOnItemSelectedListener(value -> {
            OptionModel.loadHKWarrantOSFilter(Event.WI_OS_RATIO_FILTER_FIX, contract.getSymbol(), value);
        });

        // Changing the month or the interval skips the filter step and reloads the regions at
        // once, using the current values of all three spinners together.
        KeyValueSpinnerParent.OnItemSelectedListener listener = value -> OptionModel.loadHKWarrantOSRegions(Event.WI_OS_REGIONS, contract.getSymbol(), layoutPriceIntervals.getValue(), layoutExpiredMonths.getValue(), layoutTradeDates.getValue());
        layoutExpiredMonths.setOnItemSelectedListener(listener);
        layoutPriceIntervals.setOnItemSelectedListener(listener);

        //加载图例
        legendView.addElement(new FormEle(Shape.LINE, ColorConfigs.getRiseColor()));
        legendView.addElement(new LabelEle(ResourceUtil.getString(R.string.common_bull)));
        legendView.addElement(new FormEle(Shape.LINE, ColorConfigs.getDownColor()));
        legendView.addElement(new LabelEle(ResourceUtil.getString(R.string.common_bear)));
        legendView.addElement(new FormEle(Shape.LINE, ResourceUtil.getColor(R.color.bg_warrant_bear)));
        legendView.addElement(new LabelEle(ResourceUtil.getString(R.string.common_closing_price)));
    }

    // 返回这个Fragment中除了list外的其他部分高度
    public int getScrollHeight() {
        // Adds a fixed 20 pixels to the measured height of the top container. Before layout,
        // getHeight returns 0, so the result is then just 20.
        return topScrollContianer.getHeight() + 20;
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        updateBySymbol(contract.getSymbol(), contract.getNameCN());
    }

    /**
     * Fires three independent requests, each answered by its own registered event. The filter
     * request uses the non-FIX event with a null trade date, so its handler resets the trade date
     * spinner to the first date returned.
     */
    private void refreshData() {
        OptionModel.loadHKWarrantOSFilter(Event.WI_OS_RATIO_FILTER, contract.getSymbol(),null);
        OptionModel.loadHKWarrantOSRatio(Event.WI_OS_RATIO_DATA, contract.getSymbol());
        OptionModel.loadHKWarrantOSHistory(Event.WI_OS_HISTORY, contract.getSymbol());
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.WI_OS_RATIO_FILTER, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadRatioFilterComplete(intent, true);
            }
        });
        registerEvent(Event.WI_OS_RATIO_FILTER_FIX, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadRatioFilterComplete(intent, false);
            }
        });
        registerEvent(Event.WI_OS_REGIONS, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadWIOSRegionsComplete(intent);
            }
        });
        registerEvent(Event.WI_OS_RATIO_DATA, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // Failed or errored responses are ignored, and the bar and labels keep their
                // previous values.
                if (IntentUtil.isSuccessWithoutError(i)) {
                    String json = IntentUtil.extractMsg(i);
                    WarrantOsRatio.ItemBean model = WarrantOsRatio.fromJson(json).getItem();
                    // The bull ratio goes on the left side of the bar and the bear ratio on the
                    // right. The same rise and down colours are applied to the bar and to the
                    // matching text values.
                    hedgingBar.setLeftValue( (float) model.getBullRatio());
                    hedgingBar.setRightValue( (float) model.getBearRatio());
                    final int upColor = ColorConfigs.getRiseColor();
                    final int downColor= ColorConfigs.getDownColor();
                    hedgingBar.setColor(upColor, downColor);
                    tvBullValue.setText(model.getBullString());
                    tvBearValue.setText(model.getBearString());
                    tvBullValue.setTextColor(upColor);
                    tvBearValue.setTextColor(downColor);
                }
            }
        });
        registerEvent(Event.WI_OS_HISTORY, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Builds three entry lists that share one x value per history item. x is the
                // item's list index i, so items 0, 1 and 2 plot at x 0, 1 and 2, and xLabels holds
                // each item's trade date at that same index.
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    String msg = IntentUtil.extractMsg(intent);
                    WarrantOSHistory history = WarrantOSHistory.fromJson(msg);
                    final List<Entry> bearItems = new ArrayList<>();
                    final List<Entry> bullItems = new ArrayList<>();
                    final List<Entry> closes = new ArrayList<>();
                    final List<String> xLabels = new ArrayList<>();
                    for (int i = 0; i < history.getItems().size(); i++) {
                        WarrantOSHistory.ItemsBean bean = history.getItems().get(i);
                        bearItems.add(new Entry(i, bean.getBearRelativeNum()));
                        bullItems.add(new Entry(i, bean.getBullRelativeNum()));
                        closes.add(new Entry(i, bean.getClose()));
                        xLabels.add(bean.getTradeDate());
                    }
                    XLabelUtils.handleDateXLabel(xLabels, "/");
                    // Bear and bull relative numbers share this primary renderer and its left
                    // axis. The closing price goes in a separate renderer with its own right axis,
                    // so the price scale stays independent of the relative-number scale.
                    Data data = new Data();
                    data.add(new DataSet(bearItems, ColorConfigs.getDownColor()));
                    data.add(new DataSet(bullItems, ColorConfigs.getRiseColor()));
                    LineChartRenderer chartRenderer = new LineChartRenderer(data);
                    XLabelRenderer xLabelRenderer = new XLabelRenderer(xLabels) ;
                    xLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(getContext(),android.R.attr.textColorTertiary));
                    chartRenderer.addLabelRenderer(xLabelRenderer);
                    // The left axis is built with a first argument of 6, and its values are
                    // formatted as integers by NumberUtil.formatInteger.
                    LeftYLabelRenderer renderer = new LeftYLabelRenderer(6, value -> NumberUtil.formatInteger(value, true));
                    renderer.setTextColor(ResourceUtil.getColorFromTheme(getContext(),android.R.attr.textColorTertiary));
                    chartRenderer.addLabelRenderer(renderer);
                    // setChartRenderer installs the relative-number renderer as the primary one.
                    // The closing price renderer is added on top of it further down.
                    lineChart.setChartRenderer(chartRenderer);

                    LineChartRenderer closesRenderer = new LineChartRenderer(new DataSet(closes, ResourceUtil.getColor(R.color.bg_warrant_bear)));

                    RightYLabelRenderer rightRenderer = new RightYLabelRenderer(6, value -> NumberUtil.formatPrice(value));
                    rightRenderer.setTextColor(ResourceUtil.getColorFromTheme(getContext(),android.R.attr.textColorTertiary));
                    closesRenderer.addLabelRenderer(rightRenderer);
                    // Draws a vertical highlight line at the integer x index that is touched.
                    IntIndexVerticalHighlightLineRenderer rendererLine = new IntIndexVerticalHighlightLineRenderer();
                    closesRenderer.addHighlightRenderer(rendererLine);
                    lineChart.addRenderer(closesRenderer);
                    // The marker's colour array follows the order of the text lines that
                    // refreshContent appends: 0 for the date line, then rise for bull, down for
                    // bear, and bg_warrant_bear for the closing price.
                    FloatMarkerHighlightRenderer markerHighlightRenderer = new FloatMarkerHighlightRenderer(new int[]{0,
                            ColorConfigs.getRiseColor(),
                            ColorConfigs.getDownColor(),
                            ResourceUtil.getColor(R.color.bg_warrant_bear)}) {
                        @Override
                        public void refreshContent(Highlight highlight, IEntry highEntry, List<? super CharSequence> highLightTemp) {

                            // Casting x back to int gives the list index, because every entry was
                            // created with x equal to its index. Each lookup below is guarded by
                            // CollectionUtil.moreThan before get is called.
                            int index = (int) highEntry.getX();
                            if (CollectionUtil.moreThan(xLabels, index)) {
                                highLightTemp.add(xLabels.get(index));
                            }
                            if (CollectionUtil.moreThan(bullItems, index)) {
                                Entry bullitem = bullItems.get(index);
                                // The bull line uses the strings ending in _1 and the bear line
                                // uses the plain strings. Within each pair, contract.isIndex
                                // chooses between futures-index wording and shares wording.
                                highLightTemp.add(ResourceUtil.getString(
                                                contract.isIndex() ?
                                                        R.string.common_num_of_relative_futures_index_1
                                                        : R.string.common_num_of_relative_shares_of_1
                                        ) + ":" + NumberUtil.doubleBigToStringWithUnit(bullitem.getY(), true));
                            }
                            if (CollectionUtil.moreThan(bearItems, index)) {
                                Entry bearitem = bearItems.get(index);
                                highLightTemp.add(ResourceUtil.getString(
                                                contract.isIndex() ?
                                                        R.string.common_num_of_relative_futures_index
                                                        : R.string.common_num_of_relative_shares_of
                                        ) + ":" + NumberUtil.doubleBigToStringWithUnit(bearitem.getY(), true));
                            }
                            if (CollectionUtil.moreThan(closes, index)) {
                                Entry closeitem = closes.get(index);
                                highLightTemp.add(
                                        ResourceUtil.getString(R.string.common_closing_price) +
                                                        ":" + NumberUtil.formatPrice(closeitem.getY()));
                            }

                        }

                    };
                    closesRenderer.addHighlightRenderer(markerHighlightRenderer);
                }
            }
        });
    }

    /**
     * A new instance is created for each list on every regions response. It scales each row's bar
     * against the largest relative number in the set it was given, and it handles taps on its own
     * list.
     */
    public class BullBearHistoryAdapter extends MyArrayAdapter<WarrantOSRegions.BearBullRegionsBean> implements AdapterView.OnItemClickListener {
        /**
         * Set by addAll to the largest relative number in the added set. It is the divisor for bar
         * widths and marks the row tagged as highest.
         */
        private double maxValue;
        /**
         * Set by addAll to the largest diff, raised to at least 1. The row whose diff equals it
         * gets the top-increase tag.
         */
        private double maxDiff;
        private boolean isBull;
        private String symbol;
        /**
         * The full bar width in pixels, given to the row whose relative number equals maxValue.
         */
        private int progressBarWidth;
        private int backgroundColor;

        BullBearHistoryAdapter(Context context, int resource) {
            super(context, resource);
        }

        void setBull(boolean bull) {
            isBull = bull;
        }

        // 柱状条宽度需扣除数值文字所占宽度
        void setProgressBarWidth(int width) {
            // The usable bar width is 15/28 of the list width minus the width of the sample text
            // "32113211.321" at 11dp. For example, a 560 px list gives 15*560/28 = 300 in integer
            // arithmetic, and a sample text measuring 120 px leaves a bar width of 180 px.
            Paint pt = new Paint();
            pt.setTextSize(DensityUtil.dp2px(11f));
            progressBarWidth = (int) (15 * width / 28 - pt.measureText("32113211.321"));
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        @Override
        public void addAll(Collection<? extends WarrantOSRegions.BearBullRegionsBean> collection) {
            // A null or empty collection returns early. This keeps the stream max calls from
            // running on nothing, and maxValue and maxDiff keep their current values, which are 0
            // for a new adapter.
            if (CollectionUtil.isEmpty(collection)) {
                return;
            }
            super.addAll(collection);
            maxValue = StreamSupport.stream(collection)
                    .max((o1, o2) -> Double.compare(o1.getRelativeNum(), o2.getRelativeNum()))
                    .get().getRelativeNum();
            maxDiff = StreamSupport.stream(collection)
                    .max((o1, o2) -> Double.compare(o1.getDiff(), o2.getDiff()))
                    .get().getDiff();
            // Clamping means that when every diff is 0 or negative, maxDiff becomes 1. Diffs of -3
            // and 0, for example, give maxDiff 1, so no row gets the top-increase tag unless its
            // diff is exactly 1.
            maxDiff = Math.max(1, maxDiff);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                view = ViewUtil.newInstance(getContext(), R.layout.list_item_warrant_os_regions);
            }
            View bar = view.findViewById(R.id.relative_num_bar);
            bar.setBackgroundColor(backgroundColor);
            TextView tvBarHint = view.findViewById(R.id.tv_bar_hint);
            TextView tvRelativeNum = view.findViewById(R.id.tv_relative_num);
            TextView tvRecyclerPrice = view.findViewById(R.id.tv_recycler_price);
            TextView tvDiff = view.findViewById(R.id.tv_diff);

            WarrantOSRegions.BearBullRegionsBean bean = getItem(position);
            // Shows the price region as low~up, each passed through NumberUtil.limitDigit with 3.
            String range = NumberUtil.limitDigit(bean.getLow(), 3) + "~" + NumberUtil.limitDigit(bean.getUp(), 3);
            tvRecyclerPrice.setText(range);
            tvRelativeNum.setText(NumberUtil.doubleBigToStringWithUnit(bean.getRelativeNum(), true));
            ViewGroup.LayoutParams layoutParams = bar.getLayoutParams();
            // The bar width is proportional to the row's share of the maximum. For example, with
            // progressBarWidth 180, relativeNum 50 and maxValue 200, the width is 45 px, and the
            // largest row gets the full 180 px.
            layoutParams.width = (int) (progressBarWidth * bean.getRelativeNum() / maxValue);
            bar.setLayoutParams(layoutParams);
            tvDiff.setText(NumberUtil.doubleToSignedStringWithUnit(bean.getDiff(), true));

            // The row holding the largest relative number is tagged as highest. If it also holds
            // the largest diff, both tags are joined in a single hint.
            if (maxValue == bean.getRelativeNum()) {//最大值
                tvBarHint.setText(R.string.common_highest);
                tvBarHint.setVisibility(View.VISIBLE);
                if (maxDiff == bean.getDiff()) {
                    tvBarHint.setText(
                            ResourceUtil.getString(R.string.common_highest) + "、"
                                    + ResourceUtil.getString(R.string.common_top_increase));
                }
            } else if (maxDiff == bean.getDiff()) {//涨跌幅度最大
                tvBarHint.setText(R.string.common_top_increase);
                tvBarHint.setVisibility(View.VISIBLE);

                // 宽度不够，会导致标签超出柱状条
                if (layoutParams.width < TextViewUtil.calcTextWidth(tvBarHint.getPaint(), ResourceUtil.getString(R.string.common_top_increase))) {
                    // The hint stays visible but is cleared, and the tag is appended after the
                    // number, which is then written in signed form.
                    tvBarHint.setText("");
                    tvRelativeNum.setText(NumberUtil.doubleToSignedStringWithUnit(bean.getRelativeNum(), true)
                            + "  " + ResourceUtil.getString(R.string.common_top_increase));
                }
            } else {
                // Hiding the hint here matters because a recycled view may still show a tag from
                // an earlier row.
                tvBarHint.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!KernelService.getAndroidService().isTradeUp()) {
                WarrantOSRegions.BearBullRegionsBean item = getItem(position);
                Navigations.startWarrantOSDetailActivity(getContext(), symbol, isBull,NumberUtil.formatNumber(item.getUp(), 3)
                        , NumberUtil.formatNumber(item.getLow(),3), layoutExpiredMonths.getValue());
            }
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }
    }

    /**
     * On success, enables the spinners, fills their options, chooses the defaults, and then
     * requests the regions. If the default interval or the month list is empty, that spinner shows
     * "--" and is disabled, the empty view is shown, and no regions request is made. On failure,
     * all three spinners show "--" and are disabled.
     */
    private void onLoadRatioFilterComplete(Intent intent, boolean needChangeTradeDates) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            layoutExpiredMonths.setEnabled(true);
            layoutTradeDates.setEnabled(true);
            layoutPriceIntervals.setEnabled(true);

            warrantDistribution = WarrantDistribution.fromJson(IntentUtil.extractMsg(intent));

            // Options are filled before default values are set, so each default is chosen from the
            // list the spinner has just received.
            layoutExpiredMonths.setSelection(warrantDistribution.getExpiredMonths());
            layoutTradeDates.setSelection(warrantDistribution.getTradeDates());
            layoutPriceIntervals.setSelection(warrantDistribution.getIntervals());

            boolean selectionEmpty = false;
            // 价格区间默认值
            if (TextUtils.isEmpty(warrantDistribution.getDefaultInterval())) {
                layoutPriceIntervals.setValue("--");
                layoutPriceIntervals.setEnabled(false);
                selectionEmpty = true;
                showEmptyViewByIntent(false);

            } else {
                layoutPriceIntervals.setValue(warrantDistribution.getDefaultInterval());
            }

            // 月份默认值
            if (CollectionUtil.isEmpty(warrantDistribution.getExpiredMonths())) {
                layoutExpiredMonths.setValue("--");
                layoutExpiredMonths.setEnabled(false);
                selectionEmpty = true;
                showEmptyViewByIntent(false);
            } else {
                layoutExpiredMonths.setValue(warrantDistribution.getExpiredMonths().get(0));
            }

            // 交易日默认值
            if (needChangeTradeDates) {
                layoutTradeDates.setValue(warrantDistribution.getTradeDates().get(0));
            }

            // When the interval or month has no usable default, the regions request is skipped,
            // and the empty view set above stays in place.
            if (selectionEmpty) return;

            // Requests the regions with the default interval and month chosen above and the
            // current trade date.
            OptionModel.loadHKWarrantOSRegions(Event.WI_OS_REGIONS, contract.getSymbol(), layoutPriceIntervals.getValue(),
                    layoutExpiredMonths.getValue(), layoutTradeDates.getValue());
        } else {
            layoutPriceIntervals.setValue("--");
            layoutExpiredMonths.setValue("--");
            layoutTradeDates.setValue("--");
            layoutExpiredMonths.setEnabled(false);
            layoutTradeDates.setEnabled(false);
            layoutPriceIntervals.setEnabled(false);
            showEmptyViewByIntent(false);
        }
    }

    /**
     * Shows exactly one of the no-warrants view and the list content, so the two are never visible
     * together.
     */
    private void showEmptyViewByIntent(boolean hasContent) {
        ViewUtil.setVisibleOrGone(noWarrants, !hasContent);
        ViewUtil.setVisibleOrGone(layoutContentView, hasContent);
    }

    /**
     * Builds both adapters again from each successful response and replaces whatever the lists
     * held before. Whether the content or the empty view shows depends only on whether this
     * response succeeded.
     */
    private void onLoadWIOSRegionsComplete(Intent intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            warrantOSRegions = WarrantOSRegions.fromJson(IntentUtil.extractMsg(intent));

            BullBearHistoryAdapter bullAdapter = new BullBearHistoryAdapter(getContext(), 0);
            // Each list and its own empty placeholder are toggled as opposites, based on whether
            // that side returned any regions.
            ViewUtil.setVisibleOrGone(bullList, !CollectionUtil.isEmpty(warrantOSRegions.getBullRegions()));
            ViewUtil.setVisibleOrGone(bullListEmpty, CollectionUtil.isEmpty(warrantOSRegions.getBullRegions()));
            bullAdapter.addAll(warrantOSRegions.getBullRegions());
            // The bar width comes from the list's measured width at the moment the response
            // arrives.
            bullAdapter.setProgressBarWidth(bullList.getMeasuredWidth());
            bullAdapter.setBull(true);
            bullAdapter.setSymbol(contract.getSymbol());
            bullAdapter.setBackgroundColor(ColorConfigs.getRiseColor());
            bullList.setOnItemClickListener(bullAdapter);
            bullList.setAdapter(bullAdapter);

            BullBearHistoryAdapter bearAdapter = new BullBearHistoryAdapter(getContext(), 0);
            ViewUtil.setVisibleOrGone(bearList, !CollectionUtil.isEmpty(warrantOSRegions.getBearRegions()));
            ViewUtil.setVisibleOrGone(bearListEmpty, CollectionUtil.isEmpty(warrantOSRegions.getBearRegions()));
            bearAdapter.addAll(warrantOSRegions.getBearRegions());
            bearAdapter.setBull(false);
            bearAdapter.setSymbol(contract.getSymbol());
            bearAdapter.setProgressBarWidth(bearList.getMeasuredWidth());
            bearAdapter.setBackgroundColor(ColorConfigs.getDownColor());
            bearList.setOnItemClickListener(bearAdapter);
            bearList.setAdapter(bearAdapter);

            // The closing price text is set from the same response that fills the lists.
            currentPrice.setText(ResourceUtil.getString(R.string.common_todays_closing_price_s,warrantOSRegions.getClose()));
        }
        // On a successful response, the content view is shown even if both lists are empty. In
        // that case each side's own empty placeholder covers it.
        showEmptyViewByIntent(IntentUtil.isSuccessWithoutError(intent));
    }

    /**
     * Replaces the contract, labels the search button as the name followed by the symbol, and
     * reloads all three data sets. The same header string, chosen by contract.isIndex, goes on the
     * main column header and on both list headers.
     */
    void updateBySymbol(String symbol, String nameCN) {
        contract = new IBContract(symbol, nameCN);
        searchBtn.setText(nameCN + " " + symbol);
        refreshData();
        int resId = contract.isIndex() ? R.string.common_no_of_relative_futures_inde : R.string.common_relative_futures_index_changes;
        textRelativeNums.setText(resId);
        bearListNumsName.setText(resId);
        bullListNumsName.setText(resId);
    }

    /**
     * Does the same reload as updateBySymbol, but hides the search button, the filter sections and
     * the divider instead of labelling the button. The filter requests still run.
     */
    public void updateBySymbolWithoutSearch(String symbol, String nameCN) {
        contract = new IBContract(symbol, nameCN);
        searchBtn.setVisibility(View.GONE);
        sections.setVisibility(View.GONE);
        dividerBlock.setVisibility(View.GONE);
        refreshData();
        int resId = contract.isIndex() ? R.string.common_no_of_relative_futures_inde : R.string.common_relative_futures_index_changes;
        textRelativeNums.setText(resId);
        bearListNumsName.setText(resId);
        bullListNumsName.setText(resId);
    }
}
