/*
 * Shows the profit and loss detail for one contract passed in the starting intent: a quote row, a
 * summary of realized, unrealized and total P&L for the current holding, a breakeven line chart,
 * and a list that switches between trade records and dividend records. onCreate builds the views,
 * loadDataOnCreate requests the quote and the P&L history, and broadcast receivers registered in
 * onCreateEventHandler feed the results into the summary, the chart and the adapter. The quote,
 * P&L summary and holding are kept in fields because the chart, the share action and the trade
 * rows read them later. One shared list adapter holds both record kinds, and one comparator per
 * tab keeps each tab's sort direction.
 */
package com.quaroza.stock.pnl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.data.ChartPeriod;
import base.stock.data.ListTableItem;
import base.stock.data.Region;
import base.stock.data.Right;
import base.stock.data.SegType;
import base.stock.data.config.ColorConfigs;
import base.stock.tiger.trade.TradePrefs;
import base.stock.tiger.trade.data.Dividend;
import base.stock.tiger.trade.data.PnlSummary;
import base.stock.tiger.trade.data.TradeDetail;
import base.stock.tiger.trade.model.ExchangeModel;
import base.stock.tiger.trade.model.PnlModel;
import base.stock.tiger.trade.model.PositionSettingsModel;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tiger.trade.model.ElmeRioDataModel;
import base.stock.tiger.trade.model.ElmeRioModel;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.NumberUtilKt;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.ViewUtil;
import base.stock.widget.dialog.CommonDialog;

import com.quaroza.chart.Chart;
import com.quaroza.chart.data.DataSet;
import com.quaroza.chart.data.Entry;
import com.quaroza.chart.renderer.LineChartRenderer;
import com.quaroza.chart.renderer.additionRenderer.CustomTextRenderer;
import com.quaroza.chart.renderer.labelrenderer.CustomXLabelRenderer;
import com.quaroza.common.ChartDataContainer;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.WebApi;
import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.chart.CandleData;
import com.quaroza.kernel.data.chart.CandleEntry;
import com.quaroza.kernel.data.quote.OptionDetail;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.data.quote.WIDetail;
import com.quaroza.kernel.data.trade.Order;
import com.quaroza.kernel.data.trade.OrderOrientation;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.stock.navigation.ITradeNavigations;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;
import com.quaroza.stock.ui.widget.TabBar;
import com.quaroza.stock.ui.widget.UpDownTextView;
import com.quaroza.stock.utils.UIUtils;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PnlDetailActivity extends BaseStockActivity {
    /**
     * Parsed from the "contract" string extra in extractExtras. Nearly every method reads it, so
     * extractExtras must run before anything else in onCreate.
     */
    private IBContract contract;
    /**
     * Set from the "is_fut" extra, defaulting to false. When true, the chart, the count, average
     * cost and value cells, and the EPS cell are hidden, and tapping the quote opens the futures
     * page.
     */
    private boolean isFut = false;

    /**
     * Re-read from ElmeRioDataModel on every updateView call. setChartData reads it for the
     * average cost, the position sign and the currency, and draws nothing while it is null.
     */
    private Holding holding;
    private PnlAndDividendAdapter adapter;
    /**
     * Set by each P&L history response. Supplies the realized P&L total to updateView and the
     * currency put on a shared order.
     */
    private PnlSummary pnlSummary;
    /**
     * Only set for WI contracts by setQuoteInfoFromWiDetail. setChartData uses its trade currency
     * when stockDetail gives no conversion.
     */
    private WIDetail wiDetail;
    /**
     * Set from the stock or grey-market quote cache. It is attached to futures and digiccy trade
     * rows, and its trade currency is used to convert chart prices into the holding currency.
     */
    private StockDetail stockDetail;
    private SegType segType;
    /**
     * The trade list from the last successful P&L response. setChartData walks it from the last
     * index down to the first to find where the chart starts.
     */
    private List<TradeDetail> pnlDetails;

    private TextView  dividendSortLabel;
    private TextView  pnlDateSortLabel;
    private View      pnlHeaderPnl;
    private UpDownTextView uptvValue;
    private UpDownTextView uptvAvgCost;
    private UpDownTextView uptvCount;
    private UpDownTextView uptvUpnl;
    private UpDownTextView uptvPnl;
    private UpDownTextView uptvEps;
    private UpDownTextView uptvTotalPnl;
    private View          layoutTotalPnl;


    View     layoutStockDetail;
    TextView textStockName;
    TextView textStockPrice;
    TextView textStockChange;
    TextView textStockChangeRatio;


    Chart breakevenChart;
    private View pnlHeader;
    /**
     * Each tab has its own comparator, so flipping the sort on one tab leaves the other tab's
     * direction alone. Both start at DESC.
     */
    private final ItemComparator pnlComparator      = new ItemComparator();
    private final ItemComparator dividendComparator = new ItemComparator();
    /**
     * Recomputed on each P&L response. It shows the share column in the header and the share
     * target in every trade row.
     */
    private boolean canShare                   = false;

    /**
     * Must run before any other use of contract. segType is derived from the parsed contract, and
     * the click handlers, cost-algorithm checks and row rendering all read it.
     */
    private void extractExtras() {
        Intent intent = getIntent();
        contract = IBContract.fromString(intent.getStringExtra("contract"));
        isFut = intent.getBooleanExtra("is_fut", false);
        segType = SegType.fromContract(contract);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extractExtras();
        setTitle(R.string.common_stock_pl);
        setBackEnabled(true);
        // The layout must be set before any findViewById call below. Otherwise those lookups
        // return null.
        setContentView(R.layout.activity_pnl_detail_old);

        ListView listView = (ListView) findViewById(R.id.prl_pnl_detail);

        progressBar = findViewById(R.id.progress_container_solid);

        // Inflated with the list as parent but not attached, so layout params are resolved. The
        // views are added later as list headers and footer.
        View listHeader = getLayoutInflater().inflate(R.layout.layout_pnl_detail_content, listView, false);

        pnlHeader = getLayoutInflater().inflate(R.layout.layout_pnl_detail_list_header, listView, false);
        View listEmpty = getLayoutInflater().inflate(R.layout.empty_list, listView, false);
        View dividendHeader = getLayoutInflater().inflate(R.layout.layout_dividend_detail_list_header, listView, false);

        TabBar tabBar = (TabBar) listHeader.findViewById(R.id.tabbar_information);

        layoutTotalPnl = listHeader.findViewById(R.id.layout_total_pnl);
        uptvTotalPnl = (UpDownTextView) listHeader.findViewById(R.id.udtv_pnl_detail_total_pnl);
        uptvUpnl = (UpDownTextView) listHeader.findViewById(R.id.udtv_pnl_detail_upnl);
        uptvPnl = (UpDownTextView) listHeader.findViewById(R.id.udtv_pnl_detail_pnl);
        uptvCount = (UpDownTextView) listHeader.findViewById(R.id.udtv_pnl_detail_position_count);
        uptvValue = (UpDownTextView) listHeader.findViewById(R.id.udtv_pnl_detail_position_value);
        uptvAvgCost = (UpDownTextView) listHeader.findViewById(R.id.udtv_pnl_detail_avg_cost);
        uptvEps = (UpDownTextView) listHeader.findViewById(R.id.udtv_pnl_detail_eps);

        layoutStockDetail = listHeader.findViewById(R.id.layout_stock_detail_quote);
        textStockName = (TextView) listHeader.findViewById(R.id.text_stock_summary_name);
        textStockPrice = (TextView) listHeader.findViewById(R.id.text_stock_summary_price);
        textStockChange = (TextView) listHeader.findViewById(R.id.text_stock_summary_change);
        textStockChangeRatio = (TextView) listHeader.findViewById(R.id.text_stock_summary_change_ratio);

        // Each summary cell gets half of the screen width minus 32dp, which gives two cells per
        // row. Example: a 1080px screen at density 3 gives (1080 - 96) / 2 = 492px.
        ViewUtil.setViewWidth(uptvUpnl, (DensityUtil.getScreenWidth() - DensityUtil.dp2px(32.0F))/2);
        ViewUtil.setViewWidth(uptvPnl, (DensityUtil.getScreenWidth() - DensityUtil.dp2px(32.0F))/2);
        ViewUtil.setViewWidth(uptvEps, (DensityUtil.getScreenWidth() - DensityUtil.dp2px(32.0F))/2);
        ViewUtil.setViewWidth(uptvCount, (DensityUtil.getScreenWidth() - DensityUtil.dp2px(32.0F))/2);
        ViewUtil.setViewWidth(uptvAvgCost, (DensityUtil.getScreenWidth() - DensityUtil.dp2px(32.0F))/2);
        ViewUtil.setViewWidth(uptvValue, (DensityUtil.getScreenWidth() - DensityUtil.dp2px(32.0F))/2);
        Drawable iconExplain = ResourceUtil.getDrawableFromTheme(this, R.attr.explanationIcon);
        uptvUpnl.getTextUp().setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, iconExplain, null);
        // A tap on unrealized P&L opens the securities web explanation only for SEC segments with
        // a URL and a non-cash omnibus asset. FUT segments with a URL open the futures page. Every
        // other case shows a dialog whose text depends on whether the cost algorithm is average.
        uptvUpnl.setOnClickListener(v -> {
            String url = WebApi.getSecMarginAccountAssetUnrealizedPNLUrl();
            String futUrl = WebApi.getFutAssetUnrealizedPNLUrl();
            if (segType == SegType.SEC && url != null && !ElmeRioDataModel.getOmnibusAsset(SegType.SEC, TradePrefs.getAssetCurrency()).isCashAccount()) {
                Navigations.startInnerBrowser(this, url);
            } else if (segType == SegType.FUT && futUrl != null) {
                Navigations.startInnerBrowser(this, futUrl);
            } else {
                new CommonDialog.Builder(this)
                    .setContent(PositionSettingsModel.Companion.getCostAlgo(segType).isAverage() ?
                        R.string.common_unrealized_pnl_formula : R.string.common_unrealized_pl_explain)
                    .setPositiveButton(R.string.common_got_it_1, null)
                    .show();
            }
        });
        // The realized explanation icon and tap handler are attached only when the cost algorithm
        // supports unrealized P&L. The same flag hides the realized cell and column elsewhere.
        if (!PositionSettingsModel.Companion.getCostAlgo(segType).unsupportedUnrealPnl()) {
            uptvPnl.getTextUp().setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, iconExplain, null);
            uptvPnl.setOnClickListener(v -> {
                String url = WebApi.getSecMarginAccountAssetRealizedPNLUrl();
                String futUrl = WebApi.getFutAssetRealizedPNLUrl();
                if (segType == SegType.SEC && url != null && !ElmeRioDataModel.getOmnibusAsset(SegType.SEC, TradePrefs.getAssetCurrency()).isCashAccount()) {
                    Navigations.startInnerBrowser(this, url);
                } else if (segType == SegType.FUT && futUrl != null) {
                    Navigations.startInnerBrowser(this, futUrl);
                } else {
                    new CommonDialog.Builder(this)
                        .setContent(R.string.common_realized_pnl_formula)
                        .setPositiveButton(R.string.common_got_it_1, null)
                        .show();
                }
            });
        }
        // Both headers use the same tv_date id, so each lookup is scoped to its own inflated
        // header view.
        dividendSortLabel = (TextView) dividendHeader.findViewById(R.id.tv_date);
        pnlDateSortLabel = (TextView) pnlHeader.findViewById(R.id.tv_date);
        pnlHeaderPnl = pnlHeader.findViewById(R.id.text_realized_pnl);

        // A single handler serves both date labels. It flips the comparator of whichever tab the
        // adapter is showing, updates that label's arrow, and re-sorts the shown list.
        View.OnClickListener dateSortClick = v -> {
            if (adapter.isShownPnlDetail()) {
                pnlComparator.turnStrategy();
                setTextViewState(pnlDateSortLabel, pnlComparator.strategy);
                adapter.sort(pnlComparator);
            } else {
                dividendComparator.turnStrategy();
                setTextViewState(dividendSortLabel, dividendComparator.strategy);
                adapter.sort(dividendComparator);
            }
        };

        dividendSortLabel.setOnClickListener(dateSortClick);
        pnlDateSortLabel.setOnClickListener(dateSortClick);

        // Draws the initial arrows to match both comparators' starting DESC strategy before any
        // tap.
        setTextViewState(dividendSortLabel, dividendComparator.strategy);
        setTextViewState(pnlDateSortLabel, pnlComparator.strategy);

        // Futures are opened by symbol only. Every other contract kind is opened with the full
        // contract.
        layoutStockDetail.setOnClickListener(v -> {
            if (isFut) {
                Navigations.startFutureDetail(getContext(), contract.getSymbol());
            } else {
                Navigations.startStockDetail(getContext(), contract);
            }
        });

        // Header order matters: the summary block comes first, then the column-header container
        // added below. That keeps the column titles directly above the rows. The empty-state
        // footer sits after the rows.
        listView.addHeaderView(listHeader);
        listView.addFooterView(listEmpty);

        breakevenChart = (Chart) listHeader.findViewById(R.id.line_chart_breakeven);
        // Stays hidden until setChartData has at least two points to draw.
        breakevenChart.setVisibility(View.GONE);

        // Both column headers are stacked in one FrameLayout so they occupy the same list slot.
        // Exactly one of them is made visible at a time by the tab listener.
        FrameLayout headerContainer = new FrameLayout(getContext());
        headerContainer.addView(pnlHeader);
        headerContainer.addView(dividendHeader);
        ViewUtil.setVisibleOrGone(pnlHeaderPnl, !(PositionSettingsModel.Companion.getCostAlgo(segType).unsupportedUnrealPnl()));

        dividendHeader.setVisibility(View.GONE);
        listView.addHeaderView(headerContainer);
        listView.setDivider(null);

        // Sets the name from the contract alone. The quote callbacks call it again once quote data
        // arrives.
        setDetailTitle();

        // The empty view comes from the footer, so the adapter can toggle it without changing the
        // list's header or footer set.
        listView.setAdapter(adapter = new PnlAndDividendAdapter(this, listEmpty.findViewById(R.id.list_layout_empty_data)));

        // Tab 0 shows trades. Any other tab shows dividends and requests the dividend history on
        // every selection. The dividend column header stays hidden when a virtual account is in
        // use.
        tabBar.setTabSelectedListener((tab, position) -> {
            if (position == 0) {
                dividendHeader.setVisibility(View.GONE);
                pnlHeader.setVisibility(View.VISIBLE);
                adapter.switchToPnl();
            } else {
                PnlModel.requestDividendHistory(contract);
                pnlHeader.setVisibility(View.GONE);
                dividendHeader.setVisibility(ElmeRioModel.isUsingVirtual() ? View.GONE : View.VISIBLE);
                adapter.switchToDividend();
            }
        });
        // For futures the second tab is titled as realized P&L rather than dividend history.
        tabBar.setTabTitle(1, isFut ? R.string.common_realized_pl : R.string.mobile_comm_common_dividend_history);
    }

    /**
     * Chooses a title format by contract kind, checking WI, future and digiccy in that order.
     * Returns without change when the contract failed to parse.
     */
    private void setDetailTitle() {
        if (contract == null) {
            return;
        }

        if (contract.isWI()) {
            // WI names are cut to the WI title length. The text size then shrinks once it exceeds
            // the stock title limit plus 8.
            int maxWordLen = ResourceUtil.getInteger(R.integer.stock_detail_title_max_length);
            String tradeCurrency = ResourceUtil.cutForShort(contract.getNameCN(), R.integer.wi_detail_title_max_length);
            UIUtils.setRegionIconAndContent(textStockName, contract.getRegion(), tradeCurrency);
            UIUtils.shrinkTextSizeIfTooLong(textStockName, tradeCurrency, maxWordLen + 8, R.dimen.text_size_title_dual_line, R.dimen.text_size_title_min);
        } else if (contract.isFuture()) {
            String name = contract.getNameAndSymbol(R.integer.stock_detail_title_max_length);
            UIUtils.setRegionIconAndContent(textStockName, Region.FUT, name);
        } else if (contract.isDigiccy()) {
            String tradeCurrency = ResourceUtil.cutForShort(contract.getNameCN(), R.integer.stock_detail_title_max_length);
            UIUtils.setRegionIconAndContent(textStockName, Region.CC, tradeCurrency);
        } else {
            String name = contract.getNameAndSymbol(R.integer.stock_detail_title_max_length);
            UIUtils.setRegionIconAndContent(textStockName, contract.getRegion(), name);
        }
    }

    /**
     * Shows an up arrow for ASC and a down arrow for DESC. Any other value leaves the label's
     * drawable as it was.
     */
    private void setTextViewState(TextView textView, int turnStrategy) {
        switch (turnStrategy) {
            case ItemComparator.ASC:
                ViewUtil.setTextViewDrawable(textView, ResourceUtil.getDrawableResId(getContext(), R.attr.sortUpIcon), 2);
                break;
            case ItemComparator.DESC:
                ViewUtil.setTextViewDrawable(textView, ResourceUtil.getDrawableResId(getContext(), R.attr.sortDownIcon), 2);
                break;
        }
    }

    private void updateView() {
        // A missing summary or a null realized value both count as 0.0, so the totals still render
        // before or without a successful response.
        double realizedPnl = (Double) NumberUtilKt.ignoreNull(pnlSummary == null ? null : pnlSummary.getRealizedPnL(), 0.0);
        double totalPnl;

        holding = ElmeRioDataModel.getHolding(contract);
        // Digiccy amounts are shown with 5 decimal places and every other kind with 2.
        int decimalPrice = contract.isDigiccy() ? 5 : 2;

        if (holding != null) {
            // Total P&L is the holding's raw unrealized P&L plus realized P&L. Example: unrealized
            // 120.5 and realized -20 give 100.5, shown as 100.50 with HALF_UP rounding.
            totalPnl = holding.getRawUnrealPnl() + realizedPnl;
            uptvUpnl.setDownText(holding.getUnrealPnlString());
            uptvUpnl.getTextDown().setTextColor(holding.getUpnlColor());
            uptvCount.setDownText(holding.getPositionString());
            uptvAvgCost.setDownText(holding.getAverageCostPerShareText(ElmeRioModel.isUsingOmnibus()));
            uptvValue.setDownText(holding.getMarketValueString());
            uptvEps.setDownText(holding.getEpsText());

        } else {
            // With no holding, unrealized P&L is shown as a formatted zero in the zero color. The
            // total then equals the realized value.
            uptvUpnl.setDownText(NumberUtil.formatNumber(0.0, decimalPrice, decimalPrice, true, RoundingMode.HALF_UP));
            uptvUpnl.getTextDown().setTextColor(ColorConfigs.getColor(0.0));

            totalPnl = realizedPnl;
        }
        uptvTotalPnl.setDownText(NumberUtil.formatNumber(totalPnl, decimalPrice, decimalPrice, true, RoundingMode.HALF_UP));
        uptvTotalPnl.setDownTextColor(ColorConfigs.getColor(totalPnl));

        // Realized P&L rounds with FLOOR, toward negative infinity, unlike the HALF_UP total. For
        // example -1.234 shows as -1.24 and 12.349 as 12.34.
        uptvPnl.setDownText(NumberUtil.formatNumber(realizedPnl, decimalPrice, decimalPrice, false, RoundingMode.FLOOR));
        uptvPnl.getTextDown().setTextColor(ColorConfigs.getColor(realizedPnl));

        // The total row shows only for an omnibus account with a holding. Realized, unrealized and
        // EPS are hidden when the cost algorithm does not support unrealized P&L, and EPS is also
        // hidden for futures.
        if (holding != null) {
            ViewUtil.setVisibleOrGone(layoutTotalPnl, TigerAccountModel.isUsingOmnibus());
            if (PositionSettingsModel.Companion.getCostAlgo(segType).unsupportedUnrealPnl()) {
                ViewUtil.hideViews(uptvPnl, uptvUpnl, uptvEps);
            } else {
                ViewUtil.showViews(uptvPnl, uptvUpnl);
                ViewUtil.setVisibleOrGone(uptvEps, !isFut);
            }
        } else {
            // With no holding, only realized P&L stays in the summary.
            ViewUtil.hideViews(layoutTotalPnl, uptvUpnl, uptvEps);
            ViewUtil.setVisibleOrGone(uptvPnl, true);
        }

        // Count, average cost and market value need a holding and are never shown for futures.
        if (holding == null || isFut) {
            ViewUtil.hideViews(uptvCount, uptvAvgCost, uptvValue);
        } else {
            ViewUtil.showViews(uptvCount, uptvAvgCost, uptvValue);
        }
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        // The progress bar is hidden only in onLoadDetailComplete, so it stays up until the P&L
        // history response arrives.
        showProgressBar();
        if (contract.isOption()) {
            // Options and other contracts use different loaders, but both post STOCK_DETAIL_DATA,
            // so one receiver handles either reply.
            KernelService.getQuoteService().loadOptionDetailData(contract, Event.STOCK_DETAIL_DATA);
        } else {
            KernelService.getQuoteService().loadStockDetailData(contract, Event.STOCK_DETAIL_DATA);
        }
        PnlModel.requestHistoricalPnlDetail(Event.PNL_HISTORICAL_DETAIL, contract, false);
    }

    /**
     * Parses the P&L history response and pushes the trades into the adapter. It then starts the
     * chart request and decides whether sharing is offered.
     */
    private void onLoadDetailComplete(Intent intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            pnlSummary = PnlSummary.Companion.fromJson(IntentUtil.extractMsg(intent));
            if (pnlSummary != null) {
                List<TradeDetail> trades = pnlSummary.getTrades();
                if (trades != null) {
                    // Futures and digiccy rows need the quote attached. This covers the case where
                    // the quote arrived first; when the trades arrive first, updateFutureQuote
                    // attaches it later.
                    if ((contract.isFuture() || contract.isDigiccy()) && stockDetail != null) {
                        for (TradeDetail trade : trades) {
                            trade.setStockDetail(stockDetail);
                        }
                    }
                    // Kept for setChartData, which runs later, when the chart response arrives.
                    pnlDetails = trades;
                    adapter.setPnlData(trades);
                    // Only the trade tab refreshes the visible list. A response arriving while
                    // dividends are shown is stored without replacing the shown rows.
                    if (adapter.isShownPnlDetail()) {
                        adapter.set(trades);
                        adapter.sort(pnlComparator);
                    }
                    // The chart is requested only after trades are stored, because setChartData
                    // draws nothing while pnlDetails is empty.
                    loadChartData();
                    // Sharing requires at least one trade whose first entry has a realized P&L,
                    // and a cost algorithm that supports unrealized P&L.
                    canShare = trades.size() > 0 && trades.get(0).getRealizedPnL() != null
                        && !PositionSettingsModel.Companion.getCostAlgo(segType).unsupportedUnrealPnl();
                    ViewUtil.setVisibleOrGone(pnlHeader.findViewById(R.id.space), canShare);
                }
            }
        }
        // Runs for failed or empty responses too, so the spinner always clears and the summary
        // shows at least the zero defaults.
        hideProgressBar();
        updateView();
    }

    /**
     * Used for both the stock chart and the option chart events. It always draws from daily
     * candles and skips replies flagged as repeats.
     */
    protected void onLoadChartDataComplete(Intent intent) {
        if (IntentUtil.isSuccessNotRepeat(intent)) {
            setChartData(intent, ChartPeriod.dayK, contract, ChartPeriod.dayK);
        }
    }

    /**
     * 根据K线数据绘制持仓盈亏平衡图
     *
     * @param intent  Intent
     * @param barSize Bar Size
     */
    private void setChartData(Intent intent, ChartPeriod barSize, IBContract iBContract, ChartPeriod period) {
        if (!KernelService.getQuoteService().isChartDataMatch(intent, iBContract, period) && !KernelService.getQuoteService().isChartDataMatch(intent, iBContract, period)) {
            return;
        }

        // The chart compares prices with the holding's average cost, so there is nothing to draw
        // without a holding. Futures are excluded as well.
        if (holding == null || isFut) {
            return;
        }

        CandleData candleData = ChartDataContainer.getInstance().getCandleData(iBContract, barSize);

        if (candleData == null) {
            return;
        }

        // shareD collects the x-axis date strings and shareEntries the per-share P&L points, index
        // for index.
        ArrayList<String> shareD = new ArrayList<>();
        ArrayList<Entry> shareEntries = new ArrayList<>();
        if (!CollectionUtil.isEmpty(pnlDetails)) {
            // Signed quantities are summed from the last trade to the first, and each time the
            // running balance returns to zero, startTime moves to that trade's end time. Example:
            // index 2 BUY 100 gives 100, index 1 SELL 100 gives 0 so startTime becomes trade 1's
            // end time, and index 0 BUY 50 gives 50. The chart starts on trade 1's day.
            long startTime = pnlDetails.get(pnlDetails.size() - 1).getEndTime();
            int balance = 0;
            for (int i = pnlDetails.size() - 1; i >= 0; i--) {
                balance = pnlDetails.get(i).getAction() == OrderOrientation.BUY ? (int) (balance + pnlDetails.get(i).getQuantity()) : (int) (balance - pnlDetails.get(i).getQuantity());
                if (balance == 0) {
                    startTime = pnlDetails.get(i).getEndTime();
                }
            }

            double maxPrice = -Double.MAX_VALUE;
            double minPrice = Double.MAX_VALUE;
            boolean blnScanning = false;
            // Candles before the start of startTime's day are skipped. Once one candle qualifies,
            // every later index is taken without checking its time again.
            for (int i = 0; i < candleData.getXVals().size(); i++) {
                if (!blnScanning) {
                    if (((CandleEntry) candleData.getEntries().get(i)).time >= TimeUtil.getStartTimeOfDay(startTime)) {
                        blnScanning = true;
                    } else {
                        continue;
                    }
                }
                shareD.add((String) candleData.getXVals().get(i));

                double price = ((CandleEntry) candleData.getEntries().get(i)).getVal();

                // Converts the candle value into the holding currency when the quote's trade
                // currency differs. The stock quote is checked before the WI quote.
                if (this.stockDetail != null && !TextUtils.isEmpty(this.stockDetail.getTradeCurrency()) && !StringUtil.equals(this.stockDetail.getTradeCurrency(), holding.getCurrency())) {
                    price = ExchangeModel.exchange(((CandleEntry) candleData.getEntries().get(i)).getVal(), this.stockDetail.getTradeCurrency(), holding.getCurrency());
                } else if (this.wiDetail != null && !TextUtils.isEmpty(this.wiDetail.getTradeCurrency()) && !StringUtil.equals(this.wiDetail.getTradeCurrency(), holding.getCurrency())) {
                    price = ExchangeModel.exchange(((CandleEntry) candleData.getEntries().get(i)).getVal(), this.wiDetail.getTradeCurrency(), holding.getCurrency());
                }
                maxPrice = Math.max(price, maxPrice);
                minPrice = Math.min(price, minPrice);
                // y is the per-share P&L against the average cost, negated for short positions.
                // Example: average cost 50 and price 55 give 5 when long and -5 when short.
                float yVal = (float) (price - holding.getAverageCostPerShare());
                if (holding.getPosition() < 0) {
                    yVal = -yVal;
                }
                // x is the candle index rather than the number of points added, so the first
                // point's x equals the index of the first scanned candle.
                shareEntries.add(new Entry(i, yVal));
            }

            // A line needs at least two points. With fewer, the chart stays hidden.
            if (shareEntries.size() > 1) {
                breakevenChart.setVisibility(View.VISIBLE);
                int lineColor = ResourceUtil.getColorFromTheme(getContext(), R.attr.normalChartLineColor);
                LineChartRenderer renderer = new LineChartRenderer(new DataSet<>(shareEntries, lineColor));
                breakevenChart.setChartRenderer(renderer);
                // Starts from the last candle's close, converts it into the holding currency,
                // subtracts the average cost, and flips the sign for a short position. This gives
                // the per-share P&L at the latest close.
                double unrealPnl = ((CandleEntry) candleData.getEntries().get(candleData.getEntries().size() - 1)).getClose();

                if (this.stockDetail != null && !TextUtils.isEmpty(this.stockDetail.getTradeCurrency()) && !StringUtil.equalsNonEmpty(this.stockDetail.getTradeCurrency(), holding.getCurrency())) {
                    unrealPnl = ExchangeModel.exchange(unrealPnl, this.stockDetail.getTradeCurrency(), holding.getCurrency());
                } else if (this.wiDetail != null && !TextUtils.isEmpty(this.wiDetail.getTradeCurrency()) && !StringUtil.equalsNonEmpty(this.wiDetail.getTradeCurrency(), holding.getCurrency())) {
                    unrealPnl = ExchangeModel.exchange(unrealPnl, this.wiDetail.getTradeCurrency(), holding.getCurrency());
                }

                unrealPnl -= holding.getAverageCostPerShare();
                if (holding.getPosition() < 0) {
                    unrealPnl = -unrealPnl;
                }

                // Labels show the max price, the min price and the average cost, with the average
                // cost always at y = 0. For a long position the max price sits at the top y; for a
                // short position the y values are negated, so the max price maps to the bottom.
                final double[] yValues = {maxPrice, minPrice, holding.getAverageCostPerShare()};
                if (holding.getPosition() > 0) {
                    final float[] yLabelsPos = new float[]{renderer.getMaxY(), renderer.getMinY(), 0};
                    renderer.addLabelRenderer(new PnlLeftYLabelRenderer(yLabelsPos, yValues, lineColor));
                } else {
                    final float[] yLabelsPos = new float[]{renderer.getMinY(), renderer.getMaxY(), 0};
                    renderer.addLabelRenderer(new PnlLeftYLabelRenderer(yLabelsPos, yValues, lineColor));
                }

                // The x labels mark only the first and last dates, placed at the first entry's x
                // and the renderer's max x.
                float[] xValPositions = new float[]{(float) shareEntries.get(0).getX(), renderer.getMaxX()};

                CustomXLabelRenderer xLabelRenderer = new CustomXLabelRenderer(xValPositions, new String[]{shareD.get(0), shareD.get(shareD.size() - 1)});
                renderer.addLabelRenderer(xLabelRenderer);

                Entry lastPoint = shareEntries.get(shareEntries.size() - 1);
                float[] pointPos = new float[]{(float) lastPoint.getX(), (float) lastPoint.getY()};
                // The percentage is per-share P&L over average cost. Example: long, average 50,
                // last close 55 gives +10.00%; short gives -10.00%. The label is colored by its
                // sign.
                String label = NumberUtil.formatPriceWithSign(unrealPnl / holding.getAverageCostPerShare() * 100, 2, 2) + "%";
                CustomTextRenderer textRenderer = new CustomTextRenderer(pointPos, label);
                renderer.addAdditionRenderer(textRenderer);
                textRenderer.getLabelPaint().setColor(ColorConfigs.getColor(unrealPnl));
                textRenderer.getLabelPaint().setTextSize(DensityUtil.dp2px(13.0F));
            }
        }
    }

    private void loadStockChartData() {
        // The reply arrives as STOCK_CHART_DATA_NEW, which onLoadChartDataComplete handles.
        KernelService.getQuoteService().loadNewChartData(contract, ChartPeriod.dayK, Right.DEFAULT, true, true, false);
    }

    private void loadOptionChartData() {
        // The reply arrives as OPTION_DETAIL_CHART_DATA, handled by the same chart callback as
        // stocks.
        KernelService.getQuoteService().loadDetailAndChart(contract, ChartPeriod.dayK, true, false);
    }

    /**
     * Futures get no chart request. That matches setChartData, which returns early for isFut.
     */
    protected void loadChartData() {
        if (contract.isOption()) {
            loadOptionChartData();
        } else if (!contract.isFuture()) {
            loadStockChartData();
        }
    }

    /**
     * 报价Detail加载完成
     *
     * @param isSuccess isSuccess
     */
    private void onLoadStockDetailDataComplete(boolean isSuccess) {
        // Chooses how to fill the quote row by kind: WI, then option, then grey market, which
        // relies on a stock quote cached earlier, then a regular stock. A failed response hides
        // the quote row.
        if (isSuccess) {
            if (contract.isWI()) {
                setQuoteInfoFromWiDetail();
            } else if (contract.isOption()) {
                setQuoteInfoFromOptionDetail();
            } else if (stockDetail != null && stockDetail.isGreyMarket()) {
                setQuoteInfoFromGreyMarket();
            } else {
                setQuoteInfoFromStockDetail();
            }
        } else {
            ViewUtil.setVisibleOrGone(layoutStockDetail, false);
        }
    }

    /**
     * 设置报价信息
     */
    private void setQuoteInfoFromStockDetail() {
        // Reads the quote from the service cache, which the STOCK_DETAIL_DATA event has just
        // filled.
        stockDetail = KernelService.getQuoteService().getStockDetail(contract.getKey());
        if (stockDetail == null) {
            ViewUtil.setVisibleOrGone(layoutStockDetail, false);
            return;
        }
        setDetailTitle();
        // For a grey-market quote this requests the grey detail, which posts STOCK_DETAIL_DATA
        // again. Because stockDetail is now marked grey market, that second event goes to
        // setQuoteInfoFromGreyMarket.
        if (stockDetail.isGreyMarket()) {
            KernelService.getQuoteService().loadGreyDetail(contract, Event.STOCK_DETAIL_DATA);
        } else {
            // The halted state is copied onto the shared contract object so later users of the
            // contract see it.
            contract.setHalted(stockDetail.getHalted());
            if (stockDetail.isDelisted()) {
                // A delisted quote shows a delisting label in the primary text color and clears
                // both change fields.
                textStockPrice.setText(R.string.common_delisting);
                textStockPrice.setTextColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorPrimary));
                textStockChange.setText("");
                textStockChangeRatio.setText("");
            } else {
                textStockPrice.setText(stockDetail.getLatestPriceString());
                textStockChange.setText(stockDetail.getChangeString());
                textStockChangeRatio.setText(stockDetail.getChangeRatioString());

                int textColor = stockDetail.getChangeColor();

                textStockPrice.setTextColor(textColor);
                textStockChange.setTextColor(textColor);
                textStockChangeRatio.setTextColor(textColor);
                // Pushes the quote into trade rows that arrived before the quote.
                adapter.updateFutureQuote(stockDetail);
            }
        }
    }

    private void setQuoteInfoFromGreyMarket() {
        // Replaces stockDetail with the grey-market quote. Unlike the regular path there is no
        // delisting check, and the price fields are always filled.
        stockDetail = KernelService.getQuoteService().getGreyDetail(contract.getKey());
        if (stockDetail == null) {
            ViewUtil.setVisibleOrGone(layoutStockDetail, false);
            return;
        }

        setDetailTitle();
        contract.setHalted(stockDetail.getHalted());
        textStockPrice.setText(stockDetail.getLatestPriceString());
        textStockChange.setText(stockDetail.getChangeString());
        textStockChangeRatio.setText(stockDetail.getChangeRatioString());
        int textColor = stockDetail.getChangeColor();
        textStockPrice.setTextColor(textColor);
        textStockChange.setTextColor(textColor);
        textStockChangeRatio.setTextColor(textColor);
        adapter.updateFutureQuote(stockDetail);
    }

    /**
     * 设置报价信息
     */
    private void setQuoteInfoFromWiDetail() {
        // Stored in a field, unlike the option quote, because setChartData uses its trade currency
        // for conversion. Trade rows are not updated from it.
        wiDetail = KernelService.getQuoteService().getWIDetail(contract.getKey());
        if (wiDetail == null) {
            ViewUtil.setVisibleOrGone(layoutStockDetail, false);
            return;
        }
        setDetailTitle();
        contract.setHalted(wiDetail.getHalted());
        if (wiDetail.isDelisted()) {
            textStockPrice.setText(R.string.common_delisting);
            textStockPrice.setTextColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorPrimary));
            textStockChange.setText("");
            textStockChangeRatio.setText("");
        } else {
            textStockPrice.setText(wiDetail.getLatestPriceString());
            textStockChange.setText(wiDetail.getChangeString());
            textStockChangeRatio.setText(wiDetail.getChangeRatioString());

            int textColor = wiDetail.getChangeColor();

            textStockPrice.setTextColor(textColor);
            textStockChange.setTextColor(textColor);
            textStockChangeRatio.setTextColor(textColor);
        }
    }

    private void setQuoteInfoFromOptionDetail() {
        // The option quote is kept local and used only to fill the quote row.
        OptionDetail optionDetail = KernelService.getQuoteService().getOptionDetail(contract.getKey());
        if (optionDetail == null) {
            ViewUtil.setVisibleOrGone(layoutStockDetail, false);
            return;
        }
        setDetailTitle();
        contract.setHalted(optionDetail.getHalted());
        if (optionDetail.isDelisted()) {
            textStockPrice.setText(R.string.common_delisting);
            textStockPrice.setTextColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.textColorPrimary));
            textStockChange.setText("");
            textStockChangeRatio.setText("");
        } else {
            textStockPrice.setText(optionDetail.getLatestPriceString());
            textStockChange.setText(optionDetail.getChangeString());
            textStockChangeRatio.setText(optionDetail.getChangeRatioString());

            int textColor = optionDetail.getChangeColor();

            textStockPrice.setTextColor(textColor);
            textStockChange.setTextColor(textColor);
            textStockChangeRatio.setTextColor(textColor);
        }
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        // Both chart events go to the same handler, which checks the period and contract match
        // itself.
        registerEvent(Event.STOCK_CHART_DATA_NEW, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadChartDataComplete(intent);
            }
        });
        registerEvent(Event.PNL_HISTORICAL_DETAIL, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadDetailComplete(intent);
            }
        });
        registerEvent(Event.STOCK_DETAIL_DATA, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadStockDetailDataComplete(IntentUtil.isSuccessWithoutError(intent));
            }
        });
        registerEvent(Event.OPTION_DETAIL_CHART_DATA, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadChartDataComplete(intent);
            }
        });
        // This response carries the list under an "items" key.
        registerEvent(Event.PNL_DIVIDEND_HISTORY, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccess(intent)) {
                    List<Dividend> dividends = Dividend.listFromJson(GsonHelper.getAsJsonElement(IntentUtil.extractMsg(intent), "items"));
                    adapter.setDividends(dividends);
                }
            }
        });
        // The omnibus variant's message is passed whole to the list parser, without the "items"
        // lookup.
        registerEvent(Event.PNL_DIVIDEND_HISTORY_OMNIBUS, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccess(intent)) {
                    List<Dividend> dividends = Dividend.listFromJson(IntentUtil.extractMsg(intent));
                    adapter.setDividends(dividends);
                }
            }
        });
    }

    /**
     * One ArrayAdapter shows either trade records or dividend records. It keeps both lists and
     * swaps which one backs the adapter according to isPnlData. The empty view and its text follow
     * the shown list.
     */
    class PnlAndDividendAdapter extends MyArrayAdapter<ListTableItem> {

        /**
         * Own copies, refilled through clear and addAll. A null argument to the setters keeps the
         * previous contents.
         */
        List<TradeDetail> pnlData = new ArrayList<>();
        List<Dividend> dividends = new ArrayList<>();
        View           emptyView;
        TextView       emptyText;
        private boolean isPnlData = true;

        PnlAndDividendAdapter(Context context, View emptyView) {
            // Built on the outer activity. The context parameter is used only to resolve the
            // empty-state image.
            super(PnlDetailActivity.this.getActivity(), 0);
            this.emptyView = emptyView;

            emptyText = (TextView) emptyView.findViewById(R.id.list_data_no_text);
            ImageView imgEmpty = (ImageView) emptyView.findViewById(R.id.list_data_no_img);
            if (imgEmpty != null) {
                imgEmpty.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.stockPoolEmpty));
            }
            updateEmptyView();
        }

        /**
         * Does nothing when there are no trades. Otherwise it attaches the quote to each row and
         * redraws the list.
         */
        void updateFutureQuote(StockDetail stockDetail) {
            if (pnlData.isEmpty()) {
                return;
            }

            for (TradeDetail trade : pnlData) {
                trade.setStockDetail(stockDetail);
            }
            notifyDataSetChanged();
        }

        /**
         * The list is refreshed only while the trade tab is active. Data arriving for the hidden
         * tab waits until that tab is switched to.
         */
        void setPnlData(List<TradeDetail> pnlData) {
            if (pnlData != null) {
                this.pnlData.clear();
                this.pnlData.addAll(pnlData);
            }
            if (isPnlData) {
                switchToPnl();
            }
        }

        void setDividends(List<Dividend> dividends) {
            if (dividends != null) {
                this.dividends.clear();
                this.dividends.addAll(dividends);
            }
            if (!isPnlData) {
                switchToDividend();
            }
        }

        /**
         * The empty view is shown when the currently shown list has no items. Its message matches
         * the current mode.
         */
        private void updateEmptyView() {
            ViewUtil.setVisibleOrGone(emptyView, (isPnlData ? pnlData : dividends).isEmpty());
            if (emptyText != null) {
                emptyText.setText(isPnlData ? ResourceUtil.getString(R.string.common_no_record_of_profit_or) : ResourceUtil.getString(R.string.common_no_dividend_data_at_presen));
            }
        }

        /**
         * Setting the rows before sorting means the fresh list is ordered by this tab's current
         * direction before the empty state is updated.
         */
        void switchToPnl() {
            isPnlData = true;
            set(pnlData);
            sort(pnlComparator);
            updateEmptyView();
        }

        void switchToDividend() {
            isPnlData = false;
            set(dividends);
            sort(dividendComparator);
            updateEmptyView();
        }

        boolean isShownPnlDetail() {
            return isPnlData;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ItemHolder stored in the view's tag. Trade and
            // dividend rows share one layout, so every bind resets the visibility of the price,
            // P&L and share views.
            final Object item = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_pnl, parent, false);
                convertView.setTag(new ItemHolder(convertView));
            }
            final ItemHolder holder = (ItemHolder) convertView.getTag();
            if (item instanceof TradeDetail) {
                final TradeDetail tradeDetail = (TradeDetail) item;
                holder.price.setVisibility(View.VISIBLE);
                if (PositionSettingsModel.Companion.getCostAlgo(segType).unsupportedUnrealPnl()) {
                    holder.pnl.setVisibility(View.GONE);
                } else {
                    holder.pnl.setVisibility(View.VISIBLE);
                }
                // A trade with a null action is drawn as a column-title row from string resources.
                // Options label the quantity column in lots.
                if (tradeDetail.getAction() != null) {
                    holder.date.setText(tradeDetail.getColumn1());
                    holder.sellType.setText(tradeDetail.getColumn2());
                    holder.amount.setText(tradeDetail.getColumn3());
                    holder.price.setText(tradeDetail.getColumn4());
                    holder.pnl.setText(tradeDetail.getPnl());
                } else {
                    holder.date.setText(R.string.mobile_comm_common_date);
                    holder.sellType.setText(R.string.mobile_comm_common_operation);
                    if (contract.isOption()) {
                        holder.amount.setText(R.string.common_quantity_lots_1);
                    } else {
                        holder.amount.setText(R.string.common_qty_4);
                    }
                    holder.price.setText(R.string.common_price_4);
                    holder.pnl.setText(R.string.common_realized_pl_1);
                }

                // Every trade row shares the single canShare flag, so either all rows offer
                // sharing or none do.
                ViewUtil.setVisibleOrGone(holder.space, canShare);

                holder.space.setOnClickListener(v -> {

                    // Builds an order from the trade's time, id, action, quantity, scale and
                    // average price, the commission (NaN when null) and the summary currency. The
                    // other constructor arguments are null, NaN, zero or false.
                    Order order = new Order(contract,
                        tradeDetail.getEndTime(),
                        tradeDetail.getOrderId(),
                        tradeDetail.getAction(),
                        null,
                        Double.NaN,
                        Double.NaN,
                        Double.NaN,
                        Double.NaN,
                        null,
                        tradeDetail.getQuantity(),
                        tradeDetail.getQuantityScale(),
                        tradeDetail.getQuantity(),
                        tradeDetail.getQuantityScale(),
                        Double.NaN,
                        Double.NaN,
                        tradeDetail.getAvgPrice(),
                        null,
                        false,
                        null,
                        0L,
                        0L,
                        null,
                        false,
                        null,
                        0, 0L, 0L,
                        Double.NaN,
                        null,
                        false,
                        0L,
                        Double.NaN,
                        null,
                        null,
                        tradeDetail.getCommission() != null ? tradeDetail.getCommission() : Double.NaN,
                        pnlSummary != null ? pnlSummary.getCurrency() : null,
                        null);

                    // The futures contract is available only when a quote was attached to the
                    // trade.
                    if (tradeDetail.getStockDetail() != null) {
                        order.setFutureContract(tradeDetail.getStockDetail().getFutureContract());
                    }
                    // A missing realized P&L is passed as NaN.
                    order.setRealizedPNL(tradeDetail.getRealizedPnL() != null ? tradeDetail.getRealizedPnL() : Double.NaN);
                    // The tracking label depends on whether an omnibus account is in use. Both
                    // tracking calls run before the share dialog opens.
                    String behaviorId = TigerAccountModel.isUsingOmnibus() ? "综合账户" : "环球账户";
                    TrackUtils.onAppBehavior(behaviorId, "个股盈亏-交易明细-分享-" + behaviorId);
                    TrackUtils.onActionClick("个股盈亏详情页", "交易明细分享按钮", null);

                    order.setFrom("from_position_trade_details");
                    ITradeNavigations.Companion.showHoldingShareDialog(v.getContext(), order, true);
                });
            } else {
                // Any item that is not a TradeDetail is cast to Dividend. Only the date, type and
                // amount columns are shown for it.
                final Dividend dividend = (Dividend) item;
                holder.price.setVisibility(View.GONE);
                holder.pnl.setVisibility(View.GONE);
                holder.space.setVisibility(View.GONE);
                holder.date.setText(dividend.getColumn1());
                holder.sellType.setText(dividend.getColumn2());
                holder.amount.setText(dividend.getColumn3());
            }

            return convertView;
        }
    }

    /**
     * Multiplies the items' natural compareTo result by strategy. DESC (1) keeps that order and
     * ASC (-1) reverses it.
     */
    static class ItemComparator implements Comparator<ListTableItem> {
        static final int ASC  = -1;
        public static final int DESC = 1;
        public int strategy = DESC;

        @Override
        public int compare(ListTableItem o1, ListTableItem o2) {
            return o1.compareTo(o2) * strategy;
        }

        /**
         * Switches between the two directions. Any other value is left unchanged.
         */
        public void turnStrategy() {
            if (strategy == ASC) {
                strategy = DESC;
            } else if (strategy == DESC) {
                strategy = ASC;
            }
        }
    }

    /**
     * Caches the list_item_pnl child lookups so recycled rows skip repeated findViewById calls.
     */
    static class ItemHolder {
        TextView price;
        TextView amount;
        TextView date;
        TextView sellType;
        TextView pnl;
        View     space;

        ItemHolder(View convertView) {
            price = (TextView) convertView.findViewById(R.id.text_price);
            amount = (TextView) convertView.findViewById(R.id.text_amount);
            date = (TextView) convertView.findViewById(R.id.text_date);
            sellType = (TextView) convertView.findViewById(R.id.text_sell_or_buy);
            pnl = (TextView) convertView.findViewById(R.id.text_realized_pnl);
            space = convertView.findViewById(R.id.space);
        }
    }
}
