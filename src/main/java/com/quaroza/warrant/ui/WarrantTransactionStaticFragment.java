/*
 * Shows warrant turnover and outstanding-quantity statistics as pie charts, progress bars, a line
 * chart, a combined bar-and-line chart and per-stock ratio lists. refreshData fires five load
 * requests, and each answer arrives as a broadcast that a receiver registered in
 * onCreateEventHandler parses from JSON and pushes into the views. Three of the parsed responses
 * are kept in fields so that the toggle views set up in onCreateView can rebuild their charts from
 * memory. The other two are drawn straight away. The inner adapters bind the per-stock rows and
 * the legend rows, using the enclosing fragment's inflater.
 */
package com.quaroza.warrant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.data.Triple;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.hardware.DensityUtil;

import com.quaroza.chart.Chart;
import com.quaroza.chart.data.BarEntry;
import com.quaroza.chart.data.Data;
import com.quaroza.chart.data.DataSet;
import com.quaroza.chart.data.Entry;
import com.quaroza.chart.data.Highlight;
import com.quaroza.chart.data.PieEntry;
import com.quaroza.chart.interfaces.IEntry;
import com.quaroza.chart.legend.FormEle;
import com.quaroza.chart.legend.HorizontalLegendView;
import com.quaroza.chart.legend.LabelEle;
import com.quaroza.chart.legend.Shape;
import com.quaroza.chart.renderer.BarChartRenderer;
import com.quaroza.chart.renderer.LineChartRenderer;
import com.quaroza.chart.renderer.PieChartRenderer;
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer;
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer;
import com.quaroza.chart.renderer.labelrenderer.RightYLabelRenderer;
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer;
import com.quaroza.chart.utils.RendererAlign;
import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.market.R;
import com.quaroza.quote.data.WarrantOSBrief;
import com.quaroza.quote.data.WarrantOSStat;
import com.quaroza.quote.data.WarrantOSStocks;
import com.quaroza.quote.data.WarrentOSAmount;
import com.quaroza.quote.data.WarrentRatio;
import com.quaroza.quote.model.OptionModel;
import com.quaroza.stock.ui.BaseLoaderFragment;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.ui.widget.CircleDotView;
import com.quaroza.stock.ui.widget.HedgingBar;
import com.quaroza.stock.ui.widget.SingleChoiceView;
import com.quaroza.stock.utils.XLabelUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every view field below is assigned in onCreateView, and the broadcast receivers write into them,
 * so a receiver that runs before the layout is inflated would find them unset.
 */
public class WarrantTransactionStaticFragment extends BaseLoaderFragment {
    private ProgressBar progressBarBull;
    private ProgressBar progressBarBear;
    private TextView tvBullValue;
    private HedgingBar hedgingBarBullBear;
    private Chart pieChartVolume;
    private TextView tvBadValue;
    private TextView tvGoodValue;
    private TextView tvBearValue;
    private TextView tvPutValue;
    private ProgressBar progressBarPut;
    private TextView tvCallValue;
    private ProgressBar progressBarCall;
    private Chart lineChartHistory;
    private Chart combinedChart;
    private Chart pieCallPutVolume;
    private ListView calPutLegendList;
    private ListView bullBearLegendList;
    private StockAmountAdapter stockAmountAdapter;
    private StockOsAdapter stockOsAdapter;
    private ListView stockStatistics;
    private SingleChoiceView singleChoiceVolume;
    private SingleChoiceView singleChoiceOs;
    /**
     * The last parsed responses for turnover history, per-stock data and outstanding-quantity
     * history. The toggle listeners redraw from these without a new request, and each one stays
     * null until its first successful response.
     */
    private WarrentOSAmount warrentOSAmount;
    private WarrantOSStocks warrantOSStocks;
    private WarrantOSStat warrantOSStat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and caches the views, then wires the three two-option toggles and
        // the legends. Both pie charts get a placeholder renderer until real data arrives.
        View v = inflater.inflate(R.layout.fragment_warrant_transcation_static, container, false);
        progressBarBull = (ProgressBar) v.findViewById(R.id.progress_bar_bull);
        progressBarBear = (ProgressBar) v.findViewById(R.id.progress_bar_bear);
        tvBullValue = (TextView) v.findViewById(R.id.tv_bull_value);
        pieChartVolume = (Chart) v.findViewById(R.id.pie_chart_volume);
        hedgingBarBullBear = (HedgingBar) v.findViewById(R.id.hedgingbar_bull_bear);
        tvBadValue = (TextView) v.findViewById(R.id.tv_bad_value);
        tvGoodValue = (TextView) v.findViewById(R.id.tv_good_value);
        tvBearValue = (TextView) v.findViewById(R.id.tv_bear_value);
        tvPutValue = (TextView) v.findViewById(R.id.tv_put_value);
        progressBarCall = (ProgressBar) v.findViewById(R.id.progress_bar_call);
        tvCallValue = (TextView) v.findViewById(R.id.tv_call_value);
        pieCallPutVolume = (Chart) v.findViewById(R.id.pie_call_put_volume);
        progressBarPut = (ProgressBar) v.findViewById(R.id.progress_bar_put);
        lineChartHistory = (Chart) v.findViewById(R.id.line_chart_history);
        HorizontalLegendView legendCombined = (HorizontalLegendView) v.findViewById(R.id.combined_chart_legend);
        HorizontalLegendView legendLineChartHistory = (HorizontalLegendView) v.findViewById(R.id.line_chart_history_legend);
        combinedChart = (Chart) v.findViewById(R.id.combined_chart_relative_num);
        calPutLegendList = (ListView) v.findViewById(R.id.call_put_legend_list);
        bullBearLegendList = (ListView) v.findViewById(R.id.legend_bull_bear_list);
        stockStatistics = (ListView) v.findViewById(R.id.list_stock_statistics);
        singleChoiceVolume = (SingleChoiceView) v.findViewById(R.id.single_choice_volume);
        // Option 0 plots absolute long/short turnover and option 1 plots the ratios;
        // setAmountLineChartData reads the selected position to choose between them.
        List<String> mSingleChoiceDatas = new ArrayList<>();
        mSingleChoiceDatas.add(ResourceUtil.getString(R.string.common_change_of_turnover));
        mSingleChoiceDatas.add(ResourceUtil.getString(R.string.common_turnover_to_market_ratio));
        singleChoiceVolume.setData(mSingleChoiceDatas);
        // The listener ignores its arguments and rebuilds the whole chart. It returns early while
        // warrentOSAmount is still null, so a choice made before data arrives draws nothing.
        singleChoiceVolume.setOnChoiceChangedListener((pos, isSelect) -> setAmountLineChartData());
        singleChoiceVolume.setSelectedPos(0);
        singleChoiceOs = (SingleChoiceView) v.findViewById(R.id.single_choice_os);
        // Option 0 shows the long quantity bars and option 1 the short ones, as read by
        // setGoodBadOsChartData.
        singleChoiceOs.setItemPadding(DensityUtil.dp2px(8));
        List<String> mSingleChoiceDatas1 = new ArrayList<>();
        mSingleChoiceDatas1.add(ResourceUtil.getString(R.string.common_os_long_qty));
        mSingleChoiceDatas1.add(ResourceUtil.getString(R.string.common_outstanding_short_position_qty));
        singleChoiceOs.setData(mSingleChoiceDatas1);
        singleChoiceOs.setOnChoiceChangedListener((pos, isSelect) -> setGoodBadOsChartData());
        singleChoiceOs.setSelectedPos(0);

        // The ratio toggle is local because only its listener and the stocks receiver use it; the
        // receiver looks it up again by id to find which adapter to show.
        SingleChoiceView sigleChoiceRatio = (SingleChoiceView) v.findViewById(R.id.single_choice_ratio);
        sigleChoiceRatio.setItemPadding(DensityUtil.dp2px(8));
        List<String> mSingleChoiceDatas2 = new ArrayList<>();
        mSingleChoiceDatas2.add(ResourceUtil.getString(R.string.common_ratio_of_turnover));
        mSingleChoiceDatas2.add(ResourceUtil.getString(R.string.common_ratio_of_outstanding_quantity));
        sigleChoiceRatio.setData(mSingleChoiceDatas2);
        sigleChoiceRatio.setOnChoiceChangedListener(new SingleChoiceView.OnChoiceChangedListener() {
            @Override
            public void onChoiceChanged(int pos, boolean isSelect) {
                // Position 0 shows turnover ratios per stock and any other position shows
                // outstanding ratios. Before the stocks response arrives, both adapters are still
                // null and the list is left empty.
                if (pos == 0) {
                    stockStatistics.setAdapter(stockAmountAdapter);
                } else {
                    stockStatistics.setAdapter(stockOsAdapter);
                }
            }
        });
        sigleChoiceRatio.setSelectedPos(0);
        // The lookup goes through stockAmountAdapter even when the outstanding adapter is showing.
        // This works because both adapters are filled from the same item list, in the same order,
        // in the stocks receiver.
        stockStatistics.setOnItemClickListener((parent, view, position, id) -> {
            WarrantOSStocks.ItemsBean itemsBean = stockAmountAdapter.getItem(position);
            // Opens the stock detail screen for the row's underlying code and name.
            Navigations.startStockDetail(getContext(), new IBContract(itemsBean.getUl(), itemsBean.getName()));
        });

        // The legend pairs a rectangle form for the outstanding-quantity bars with a line form for
        // the closing-price line, matching the bull and bear colours used in
        // setGoodBadOsChartData.
        legendCombined.addElement(new FormEle(Shape.RECT, ResourceUtil.getColor(R.color.bg_warrant_bull)));
        legendCombined.addElement(new LabelEle(ResourceUtil.getString(R.string.common_outstanding_qty)));
        legendCombined.addElement(new FormEle(Shape.LINE, ResourceUtil.getColor(R.color.bg_warrant_bear)));
        legendCombined.addElement(new LabelEle(ResourceUtil.getString(R.string.common_hsi_closing_price)));

        // Both forms are lines because the history chart draws long and short as two line data
        // sets in these same colours.
        legendLineChartHistory.addElement(new FormEle(Shape.LINE, ResourceUtil.getColor(R.color.bg_warrant_bull)));
        legendLineChartHistory.addElement(new LabelEle(ResourceUtil.getString(R.string.common_long_1)));
        legendLineChartHistory.addElement(new FormEle(Shape.LINE, ResourceUtil.getColor(R.color.bg_warrant_bear)));
        legendLineChartHistory.addElement(new LabelEle(ResourceUtil.getString(R.string.common_short_1)));

        // The placeholder is a single slice of weight 1.0 in the theme's empty colour, so the ring
        // is drawn full. The same renderer instance is set on both pie charts until the brief
        // response replaces each one with its own renderer.
        PieChartRenderer renderer = new PieChartRenderer<>(new DataSet<>(Arrays.asList(new PieEntry(ResourceUtil.getColorFromTheme(getActivity(), R.attr.chartEmptyColor), 1.0))));
        renderer.setCenterText(ResourceUtil.getString(R.string.common_no_data_1));
        renderer.setCenterTextColor(ResourceUtil.getColorFromTheme(getActivity(), android.R.attr.textColorTertiary));
        pieCallPutVolume.setChartRenderer(renderer);
        pieChartVolume.setChartRenderer(renderer);
        return v;
    }

    @Override
    protected void loadDataOnCreate() {
        // Data is requested once when the loader fragment is created. refreshData can also be
        // called later to reload everything.
        super.loadDataOnCreate();
        refreshData();
    }

    public void refreshData() {
        // Only the WI_RATIO_DATA receiver calls onLoadFinished, so the loading state ends when
        // that response arrives, whatever order the other four come back in.
        onLoading();
        // Each request is tagged with the event that its receiver is registered under in
        // onCreateEventHandler. The responses are independent, and each receiver updates only its
        // own views.
        OptionModel.loadHKWarrantOSAmount(Event.WI_OS_AMOUNT);
        OptionModel.loadHKWarrantOSStocks(Event.WI_OS_STOCKS);
        OptionModel.loadHKWarrantOSBrief(Event.WI_OS_BRIEF);
        OptionModel.loadHKWarrantOSStat(Event.WI_OS_STAT);
        OptionModel.loadHKWarrantRatio(Event.WI_RATIO_DATA);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        // The ratio response fills the long/short summary texts and the hedging bar that compares
        // them.
        registerEvent(Event.WI_RATIO_DATA, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This runs before the success check, so a failed or error response still ends the
                // loading state.
                onLoadFinished();
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    String extra = IntentUtil.extractMsg(intent);
                    WarrentRatio warrentRatio = WarrentRatio.Companion.fromJson(extra);
                    // Both the wrapper and its item are checked because fromJson may return null
                    // or an object with no item. In either case the views keep their previous
                    // contents.
                    if (warrentRatio != null && warrentRatio.getItem() != null) {
                        // The text has the form of a label, two spaces, a whole-number percentage
                        // of the ratio, and then the amount with unit in parentheses.
                        tvGoodValue.setText(ResourceUtil.getString(R.string.common_long_1) + "  " +
                                NumberUtil.doubleToIntPercentageString(warrentRatio.getItem().getGoodRatio()) +
                                "(" + NumberUtil.doubleBigToStringWithUnit(warrentRatio.getItem().getGoodAmount(), true) + ")");
                        tvBadValue.setText(ResourceUtil.getString(R.string.common_short_1) + "  " +
                                NumberUtil.doubleToIntPercentageString(warrentRatio.getItem().getBadRatio()) +
                                "(" + NumberUtil.doubleBigToStringWithUnit(warrentRatio.getItem().getBadAmount(), true) + ")");
                        tvBadValue.setTextColor(ResourceUtil.getColor(R.color.bg_warrant_bear));
                        tvGoodValue.setTextColor(ResourceUtil.getColor(R.color.bg_warrant_bull));
                        // The hedging bar gets the raw long and short ratios as its two sides.
                        hedgingBarBullBear.setLeftValue(warrentRatio.getItem().getGoodRatio());
                        hedgingBarBullBear.setRightValue(warrentRatio.getItem().getBadRatio());
                    }
                }
            }
        });
        registerEvent(Event.WI_OS_AMOUNT, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    String extra = IntentUtil.extractMsg(intent);
                    // The parsed response is cached so that switching the volume toggle can redraw
                    // without a reload.
                    warrentOSAmount = WarrentOSAmount.fromJson(extra);
                    setAmountLineChartData();
                }
            }
        });
        registerEvent(Event.WI_OS_STOCKS, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    String extra = IntentUtil.extractMsg(intent);
                    // The parsed stocks are stored, but the adapters below take their rows from
                    // the response's item list.
                    warrantOSStocks = WarrantOSStocks.fromJson(extra);
                    // New adapters are built on every successful response rather than cleared and
                    // refilled. Any adapter the list held before is replaced by the setAdapter
                    // call below.
                    stockAmountAdapter = new StockAmountAdapter(getContext(), 0);
                    stockAmountAdapter.addAll(warrantOSStocks.getItems());
                    stockOsAdapter = new StockOsAdapter(getContext(), 0);
                    stockOsAdapter.addAll(warrantOSStocks.getItems());
                    // Each successful response shows the adapter that matches the ratio toggle.
                    SingleChoiceView ratioChoice = (SingleChoiceView) getView().findViewById(R.id.single_choice_ratio);
                    stockStatistics.setAdapter(ratioChoice.getSelectedPos() == 0 ? stockAmountAdapter : stockOsAdapter);
                }
            }
        });
        // The brief response drives both pie charts, their legends and the four outstanding-ratio
        // texts and progress bars.
        registerEvent(Event.WI_OS_BRIEF, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    String extra = IntentUtil.extractMsg(intent);
                    // The ratio getters are used as pie weights, while the amount getters feed the
                    // centre text and the legend values.
                    WarrantOSBrief.ItemBean itemBean = WarrantOSBrief.fromJson(extra).getItem();
                    List<PieEntry> callPutPie = new ArrayList<>();
                    int callColor = ResourceUtil.getColor(R.color.bar_line_chart_stock_analysis_left);
                    int putColor = ResourceUtil.getColor(R.color.bar_line_chart_stock_analysis_right);
                    // Call and put slices use the same two colours as their legend rows below, so
                    // a slice and its legend dot match.
                    callPutPie.add(new PieEntry(callColor, itemBean.getCallAmountRatio()));
                    callPutPie.add(new PieEntry(putColor, itemBean.getPutAmountRatio()));
                    // A fresh renderer replaces the placeholder that was set in onCreateView.
                    PieChartRenderer callPutRenderer = new PieChartRenderer<>(callPutPie);
                    callPutRenderer.setPieEdgeWidthDp(10);
                    pieCallPutVolume.setChartRenderer(callPutRenderer);
                    pieCallPutVolume.animateXYOnce();

                    // These settings go to the same renderer object that was just installed, so
                    // they take effect even though they come after setChartRenderer and the
                    // animation call.
                    callPutRenderer.setDrawValue(false);
                    // The centre text shows a turnover label over the sum of the put and call
                    // amounts, formatted with a unit.
                    callPutRenderer.setCenterText(ResourceUtil.getString(R.string.mobile_comm_common_turnover) + "\n" + NumberUtil.doubleBigToStringWithUnit(itemBean.getPutAmount() + itemBean.getCallAmount(), true));
                    tvCallValue.setText(NumberUtil.doubleToPercentageString(itemBean.getCallOsRatio()));
                    tvPutValue.setText(NumberUtil.doubleToPercentageString(itemBean.getPutOsRatio()));
                    // Progress is the ratio times 100, truncated by the int cast; for example,
                    // 0.627 becomes 62. This assumes the progress bars keep a maximum of 100.
                    progressBarCall.setProgress((int) (itemBean.getCallOsRatio() * 100));
                    progressBarPut.setProgress((int) (itemBean.getPutOsRatio() * 100));

                    LegendAdapter legendAdapter = new LegendAdapter(getContext());
                    // Each legend row is a Triple of dot colour, string resource id for the name,
                    // and the text "amount(percent)".
                    legendAdapter.add(new Triple<>(callColor, R.string.common_call_3, NumberUtil.doubleBigToStringWithUnit(itemBean.getCallAmount(), true) +
                            "(" + NumberUtil.doubleToIntPercentageString(itemBean.getCallAmountRatio()) + ")"));
                    legendAdapter.add(new Triple<>(putColor, R.string.common_put_1, NumberUtil.doubleBigToStringWithUnit(itemBean.getPutAmount(), true) +
                            "(" + NumberUtil.doubleToIntPercentageString(itemBean.getPutAmountRatio()) + ")"));
                    calPutLegendList.setAdapter(legendAdapter);


                    // Bull and bear slices take the configured rise and down colours, so they
                    // follow the app's colour setting instead of fixed resources.
                    List<PieEntry> bullBearPie = new ArrayList<>();
                    bullBearPie.add(new PieEntry(ColorConfigs.getRiseColor(), itemBean.getBullAmountRatio()));
                    bullBearPie.add(new PieEntry(ColorConfigs.getDownColor(), itemBean.getBearAmountRatio()));

                    PieChartRenderer bullBearRenderer = new PieChartRenderer<>(bullBearPie);
                    bullBearRenderer.setPieEdgeWidthDp(10);
                    bullBearRenderer.setDrawValue(false);
                    // As with the call/put pie, the centre shows the total of the bear and bull
                    // amounts.
                    bullBearRenderer.setCenterText(ResourceUtil.getString(R.string.mobile_comm_common_turnover) + "\n" + NumberUtil.doubleBigToStringWithUnit(itemBean.getBearAmount() + itemBean.getBullAmount(), true));
                    pieChartVolume.setChartRenderer(bullBearRenderer);
                    pieChartVolume.animateXYOnce();

                    LegendAdapter legendAdapter1 = new LegendAdapter(getContext());
                    legendAdapter1.add(new Triple<>(ColorConfigs.getRiseColor(), R.string.common_bull, NumberUtil.doubleBigToStringWithUnit(itemBean.getBullAmount(), true) +
                            "(" + NumberUtil.doubleToIntPercentageString(itemBean.getBullAmountRatio()) + ")"));
                    legendAdapter1.add(new Triple<>(ColorConfigs.getDownColor(), R.string.common_bear, NumberUtil.doubleBigToStringWithUnit(itemBean.getBearAmount(), true) +
                            "(" + NumberUtil.doubleToIntPercentageString(itemBean.getBearAmountRatio()) + ")"));
                    bullBearLegendList.setAdapter(legendAdapter1);

                    tvBullValue.setText(NumberUtil.doubleToPercentageString(itemBean.getBullOsRatio()));
                    tvBearValue.setText(NumberUtil.doubleToPercentageString(itemBean.getBearOsRatio()));

                    // When isRedDown is false, bull gets the red rise drawable and bear the green
                    // one; otherwise the two are swapped. This keeps the bars consistent with the
                    // rise/down colour choice used by the bull/bear pie.
                    if (!KernelPrefs.isRedDown()) {
                        progressBarBull.setProgressDrawable(ResourceUtil.getDrawable(R.drawable.bg_progress_rise_red));
                        progressBarBear.setProgressDrawable(ResourceUtil.getDrawable(R.drawable.bg_progress_down_green));
                    } else {
                        progressBarBull.setProgressDrawable(ResourceUtil.getDrawable(R.drawable.bg_progress_down_green));
                        progressBarBear.setProgressDrawable(ResourceUtil.getDrawable(R.drawable.bg_progress_rise_red));
                    }
                    // This uses the same truncating ×100 conversion as the call/put bars.
                    progressBarBull.setProgress((int) (itemBean.getBullOsRatio() * 100));
                    progressBarBear.setProgress((int) (itemBean.getBearOsRatio() * 100));
                }
            }
        });
        registerEvent(Event.WI_OS_STAT, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    String extra = IntentUtil.extractMsg(intent);
                    // The parsed response is cached so that the outstanding-quantity toggle can
                    // redraw the combined chart without a reload.
                    warrantOSStat = WarrantOSStat.fromJson(extra);
                    setGoodBadOsChartData();
                }
            }
        });
    }

    /**
     * Builds the combined chart from warrantOSStat: one bar per trading day for long or short
     * quantity, a closing-price line over the bars, date labels on the x axis, and a tap marker.
     * Every call builds new renderers and replaces the old ones on the chart.
     */
    private void setGoodBadOsChartData() {
        // Nothing is drawn until the stat response has been parsed; the toggle listener can call
        // this earlier.
        if (warrantOSStat == null)
            return;
        List<WarrantOSStat.ItemsBean> items = warrantOSStat.getItems();
        List<BarEntry> entries = new ArrayList<>();
        List<Entry> entries1 = new ArrayList<>();
        List<String> date = new ArrayList<>();
        // Bars sit at x = i for the i-th item, so the bar, line and date lists all share one
        // index.
        for (int i = 0; i < items.size(); i++) {
            WarrantOSStat.ItemsBean tmp = items.get(i);
            // The toggle is read again for each item, so a call builds only one series: short
            // quantity for position 1 and long quantity otherwise.
            if (singleChoiceOs.getSelectedPos() == 1) {
                entries.add(new BarEntry(i, (float) tmp.getBad()));
            } else
                entries.add(new BarEntry(i, (float) tmp.getGood()));
            // line points sit at the centre of each bar
            entries1.add(new Entry(i + 0.5f, tmp.getHsiClose()));
            date.add(items.get(i).getTradeDate());
        }
        // The date labels go through XLabelUtils, with "/" as the separator, before the x-label
        // renderer is built from the same list.
        XLabelUtils.handleDateXLabel(date, "/");
        // The bars use the bull colour, which matches the rectangle in the combined-chart legend.
        BarChartRenderer barLineChartRenderer = new BarChartRenderer(new DataSet<>(entries, ResourceUtil.getColor(R.color.bg_warrant_bull)));
        barLineChartRenderer.setDrawValue(false);
        XLabelRenderer xLabelRenderer = new XLabelRenderer(date);
        xLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorTertiary));
        barLineChartRenderer.addLabelRenderer(xLabelRenderer);
        // The left axis has 5 labels, each a value with unit followed by the count suffix string.
        LeftYLabelRenderer leftYLabelRenderer = new LeftYLabelRenderer(5, v -> NumberUtil.doubleBigToStringWithUnit(v, true) + ResourceUtil.getString(R.string.common_num));
        leftYLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorTertiary));
        barLineChartRenderer.addLabelRenderer(leftYLabelRenderer);
        combinedChart.setChartRenderer(barLineChartRenderer);
        // The closing-price line is a second renderer with its own right axis of 6 integer labels.
        // Adding it with addRenderer keeps it on the chart next to the bar renderer set above.
        LineChartRenderer lineChartRenderer = new LineChartRenderer(new DataSet<>(entries1, ResourceUtil.getColor(R.color.bg_warrant_bear)));
        RightYLabelRenderer rightYLabelRenderer = new RightYLabelRenderer(6, v -> NumberUtil.formatInteger(v, true));
        rightYLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorTertiary));
        lineChartRenderer.addLabelRenderer(rightYLabelRenderer);
        combinedChart.addRenderer(lineChartRenderer);
        // The connector binds the bar and line renderers together on the chart through
        // RendererAlign.
        combinedChart.addConnector(new RendererAlign().bind(barLineChartRenderer, lineChartRenderer));
        // The marker is attached to the line renderer. Its override ignores the highlighted
        // entry's own values and looks up the date, bar and line values by index in the lists
        // captured from this build.
        lineChartRenderer.addHighlightRenderer(new FloatMarkerHighlightRenderer(new int[]{
                0,
                ResourceUtil.getColor(R.color.bg_warrant_bull),
                ResourceUtil.getColor(R.color.bg_warrant_bear)
        }) {
            @Override
            public void refreshContent(Highlight h, IEntry entry, List<? super CharSequence> out) {
                // Line points sit at i + 0.5, so the int cast truncates back to the item index;
                // for example, a tap at x = 3.5 reads index 3 from all three lists.
                int index = (int) entry.getX();
                out.add(date.get(index));
                Entry entry2 = entries1.get(index);
                BarEntry entry1 = entries.get(index);
                out.add(ResourceUtil.getString(R.string.common_outstanding_qty) + ":" + NumberUtil.doubleBigToStringWithUnit(entry1.getY(), true));
                out.add(ResourceUtil.getString(R.string.common_hsi_closing_price) + ":" + entry2.getY());
            }
        });
        // The chart is animated once after the new renderers are installed.
        combinedChart.animateXYOnce();
    }

    /**
     * Builds the long/short history line chart from warrentOSAmount. The volume toggle picks
     * either absolute turnover or turnover-to-market ratios, and each call replaces the chart's
     * renderer.
     */
    private void setAmountLineChartData() {
        if (warrentOSAmount == null)
            return;
        List<Entry> goodVal = new ArrayList<>();
        List<Entry> badVal = new ArrayList<>();
        List<String> date = new ArrayList<>();
        List<WarrentOSAmount.ItemsBean> items = warrentOSAmount.getItems();
        for (int i = 0; i < items.size(); i++) {
            WarrentOSAmount.ItemsBean tmp = items.get(i);
            // Position 0 plots the good/bad amounts and any other position plots the good/bad
            // ratios. Both series use integer x values, one per trading day.
            if (singleChoiceVolume.getSelectedPos() == 0) {
                goodVal.add(new Entry(i, (float) tmp.getGood()));
                badVal.add(new Entry(i, (float) tmp.getBad()));
            } else {
                goodVal.add(new Entry(i, (float) tmp.getGoodRatio()));
                badVal.add(new Entry(i, (float) tmp.getBadRatio()));
            }
            date.add(tmp.getTradeDate());
        }
        // The dates go through the same XLabelUtils step as in the combined chart before they
        // become x labels.
        XLabelUtils.handleDateXLabel(date, "/");

        DataSet<Entry> dataSetGood = new DataSet<>(goodVal, ResourceUtil.getColor(R.color.bg_warrant_bull));
        // Long and short are two data sets in one Data object, so a single renderer draws both
        // lines in the legend's bull and bear colours.
        Data<Entry> lineChartData = new Data<>(dataSetGood).add(new DataSet<>(badVal, ResourceUtil.getColor(R.color.bg_warrant_bear)));
        LineChartRenderer lineChartRenderer = new LineChartRenderer(lineChartData);
        // The axis formatter picks the format by size: values below 1 are shown as whole-number
        // percentages, such as 0.35, and anything from 1 up, such as 2500000, is shown with a
        // unit.
        LeftYLabelRenderer leftYLabelRenderer = new LeftYLabelRenderer(6, v -> {
            if (v < 1) {
                return NumberUtil.doubleToIntPercentageString(v);
            } else
                return NumberUtil.doubleBigToStringWithUnit(v, true);
        });
        leftYLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorTertiary));
        lineChartRenderer.addLabelRenderer(leftYLabelRenderer);
        XLabelRenderer xLabelRenderer = new XLabelRenderer(date);
        xLabelRenderer.setTextColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorTertiary));
        lineChartRenderer.addLabelRenderer(xLabelRenderer);
        // The renderer is installed and animated before the marker is added. The marker is added
        // to the same renderer object, so it still applies.
        lineChartHistory.setChartRenderer(lineChartRenderer);
        lineChartHistory.animateXYOnce();
        lineChartRenderer.addHighlightRenderer(new FloatMarkerHighlightRenderer(new int[]{
                0,
                ResourceUtil.getColor(R.color.bg_warrant_bull),
                ResourceUtil.getColor(R.color.bg_warrant_bear)
        }) {
            @Override
            public void refreshContent(Highlight h, IEntry entry, List<? super CharSequence> out) {
                // The x values here are whole numbers, so the cast gives the item index directly.
                int index = (int) entry.getX();
                Entry entry1 = badVal.get(index);
                Entry entry2 = goodVal.get(index);
                out.add(date.get(index));
                // The toggle is read when the marker is shown. Each toggle change rebuilds the
                // chart, so this matches the mode the values were built in: amounts with units in
                // mode 0, percentages otherwise.
                if (singleChoiceVolume.getSelectedPos() == 0) {
                    out.add(ResourceUtil.getString(R.string.common_long_1) + ":" + NumberUtil.doubleBigToStringWithUnit(entry2.getY(), true));
                    out.add(ResourceUtil.getString(R.string.common_short_1) + ":" + NumberUtil.doubleBigToStringWithUnit(entry1.getY(), true));
                } else {
                    out.add(ResourceUtil.getString(R.string.common_long_1) + ":" + NumberUtil.doubleToPercentageString(entry2.getY()));
                    out.add(ResourceUtil.getString(R.string.common_short_1) + ":" + NumberUtil.doubleToPercentageString(entry1.getY()));
                }
            }
        });
    }

    /**
     * Binds one stock row for the turnover view: the name, the long and short turnover ratios as
     * whole-number percentages, and a hedging bar that compares them.
     */
    class StockAmountAdapter extends MyArrayAdapter<WarrantOSStocks.ItemsBean> {

        StockAmountAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, and only a missing one is inflated with the
            // fragment's inflater.
            if (convertView == null) {
                LayoutInflater inflater = WarrantTransactionStaticFragment.this.getLayoutInflater();
                convertView = inflater.inflate(R.layout.list_item_stock_statistics, parent, false);
            }
            HedgingBar hedgingBar = (HedgingBar) convertView.findViewById(R.id.hedgingBar_good_bad);
            TextView tvBadRatio = (TextView) convertView.findViewById(R.id.tv_bad_ratio);
            TextView tvGoodRatio = (TextView) convertView.findViewById(R.id.tv_good_ratio);
            TextView tvStockName = (TextView) convertView.findViewById(R.id.tv_stock_name);
            // The row's child views are looked up again on every bind, so a recycled view always
            // shows the item at its current position.
            WarrantOSStocks.ItemsBean item = getItem(position);
            tvStockName.setText(item.getName());
            tvGoodRatio.setText(NumberUtil.doubleToIntPercentageString(item.getGoodAmountRatio()));
            tvBadRatio.setText(NumberUtil.doubleToIntPercentageString(item.getBadAmountRatio()));
            // The hedging bar takes floats, so the double ratios are narrowed before they are set.
            hedgingBar.setLeftValue((float) item.getGoodAmountRatio());
            hedgingBar.setRightValue((float) item.getBadAmountRatio());

            return convertView;
        }
    }

    /**
     * Binds one stock row for the outstanding view: the name, and the long and short outstanding
     * ratios as whole-number percentages with matching progress bars.
     */
    class StockOsAdapter extends MyArrayAdapter<WarrantOSStocks.ItemsBean> {

        /**
         * These fields are overwritten on every getView call, so they only ever refer to the row
         * bound most recently and hold no state between rows.
         */
        private TextView barGoodValue;
        private ProgressBar progressBarBad;
        private TextView barBadValue;
        private ProgressBar progressBarGood;
        private TextView tvStockName;

        StockOsAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = WarrantTransactionStaticFragment.this.getLayoutInflater();
                convertView = inflater.inflate(R.layout.list_item_stock_os_ratio, parent, false);
            }
            // The views are looked up on each bind instead of being cached per row, so recycled
            // rows always show their current item.
            barGoodValue = (TextView) convertView.findViewById(R.id.bar_good_value);
            progressBarBad = (ProgressBar) convertView.findViewById(R.id.progress_bar_bad);
            barBadValue = (TextView) convertView.findViewById(R.id.bar_bad_value);
            progressBarGood = (ProgressBar) convertView.findViewById(R.id.progress_bar_good);
            tvStockName = (TextView) convertView.findViewById(R.id.tv_stock_name);
            WarrantOSStocks.ItemsBean itemsBean = getItem(position);
            tvStockName.setText(itemsBean.getName());
            barGoodValue.setText(NumberUtil.doubleToIntPercentageString(itemsBean.getGoodOsRatio()));
            barBadValue.setText(NumberUtil.doubleToIntPercentageString(itemsBean.getBadOsRatio()));
            // Progress uses the same truncating ×100 conversion as the fragment's bars; a ratio of
            // 0.999 gives 99.
            progressBarGood.setProgress((int) (itemsBean.getGoodOsRatio() * 100));
            progressBarBad.setProgress((int) (itemsBean.getBadOsRatio() * 100));
            return convertView;
        }
    }

    /**
     * Renders the pie legends, with each item a Triple of dot colour, name string resource id and
     * value text, as built in the brief receiver.
     */
    class LegendAdapter extends MyArrayAdapter<Triple<Integer, Integer, String>> {
        private TextView name;
        private TextView value;
        private CircleDotView indicator;

        /**
         * A resource id of 0 is passed because getView inflates its own layout and never uses the
         * adapter's resource.
         */
        LegendAdapter(Context context) {
            super(context, 0);
        }

        /**
         * Like StockOsAdapter, this keeps its row views in fields that are reassigned on every
         * bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = WarrantTransactionStaticFragment.this.getLayoutInflater();
                convertView = inflater.inflate(R.layout.legend_list_transcation_static, parent, false);
            }
            indicator = (CircleDotView) convertView.findViewById(R.id.indicator);
            name = (TextView) convertView.findViewById(R.id.name);
            value = (TextView) convertView.findViewById(R.id.value);
            Triple<Integer, Integer, String> item = getItem(position);
            indicator.setColor(item.first);
            // The Integer in second unboxes to an int, so setText treats it as a string resource
            // id and looks the text up, rather than printing the number.
            name.setText(item.second);
            value.setText(item.third);
            return convertView;
        }
    }
}
