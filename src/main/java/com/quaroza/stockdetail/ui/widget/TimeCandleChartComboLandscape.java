/*
 * Landscape variant of the combined time and candle chart that adds a side list of indicators,
 * headed by a row of controls for trend lines, chip distribution and the three price-adjustment
 * ("right") modes. init finds the list and wires item clicks and the index-name popups;
 * updateConfig then builds the header once, so the header views are null until that call, which is
 * why the right-button code checks for null. Period switches show the list and setting icon only
 * for K-line periods, and the chip button only for daily K. The selected indicator is mirrored
 * into the adapter and, for main indexes, into ChartPrefs, which onResume reads back.
 */
package com.quaroza.stockdetail.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import base.stock.chart.drawline.ChartLines;
import base.stock.chart.utils.ChartConditionUtil;
import base.stock.data.ChartPeriod;
import base.stock.data.Right;
import base.stock.tools.ViewUtilKt;
import base.stock.tools.view.ViewUtil;

import com.garvidex.IndexType;
import com.garvidex.interfaces.IChartIndex;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.utils.ContractTrackUtils;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.quotechart.ChartIndex;
import com.quaroza.quotechart.ChartPrefs;
import com.quaroza.quotechart.TimeCandleChartCombo;
import com.quaroza.stockdetail.R;
import com.quaroza.stockdetail.ui.adapter.IndexAdapter;
import com.quaroza.stockdetail.ui.popup.IndexSwitchPopupMenus;

import java.util.HashMap;

public class TimeCandleChartComboLandscape extends TimeCandleChartCombo implements IndexSwitchPopupMenus.ChartProvider {

    private View trendLine;
    private TextView chipDistribution;
    private TextView beforeRight;
    private TextView noRight;
    private TextView afterRight;
    private IndexAdapter indexAdapter;
    private ListView indexList;
    /**
     * Built by addIndexListHeader; while it is null, updateConfig knows the header has not been
     * added yet.
     */
    protected View indexListHeader;

    public TimeCandleChartComboLandscape(Context context) {
        super(context);
    }

    public TimeCandleChartComboLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateConfig() {
        super.updateConfig();
        // Drops cached history and sets loadAll on every config update; the header check follows
        // so repeated calls never add a second header view to the list.
        historyModel.clear();
        loadAll = true;
        if (indexListHeader == null) {
            addIndexListHeader();
        }
        updateRightText();
    }

    @Override
    protected void updateRightText() {
        resetRightBtn();
        // DEFAULT is shown as the before-right button; the chip chart is given the same Right so
        // its figures match the candles.
        switch (Companion.getRight()) {
            case BEFORE_RIGHT:
            case DEFAULT:
                if (beforeRight != null) {
                    beforeRight.setSelected(true);
                }
                break;
            case NO_RIGHT:
                if (noRight != null) {
                    noRight.setSelected(true);
                }
                break;
            case AFTER_RIGHT:
                if (afterRight != null) {
                    afterRight.setSelected(true);
                }
                break;
        }
        layoutChipsDistributionChart.updateRight(Companion.getRight());
    }

    @Override
    public void registerLifeCycle(Lifecycle lifecycle) {
        super.registerLifeCycle(lifecycle);
        viewBroadCastHelper.registerLifeCycle(lifecycle);
    }

    @Override
    public void initOnResume() {
        super.initOnResume();
        updateRightsBtns(dataProvider.getCurrentPeriod());
    }

    /**
     * Shows the indicator list and setting icon for K-line periods and hides them for any other
     * period.
     */
    private void updateRightsBtns(ChartPeriod period) {
        if (ChartPeriod.isKLine(period)) {
            showLayoutIndex();
        } else {
            hideLayoutIndex();
        }
    }

    @Override
    public void onSwitchPeriod() {
        super.onSwitchPeriod();
        // Returns before reading dataProvider when it is not ready, leaving the header visibility
        // as it was.
        if(!isDataProviderReady()) {
            return;
        }
        ChartPeriod period = dataProvider.getCurrentPeriod();
        updateChipButtonVisibility();
        ViewUtil.setVisibleOrGone(trendLine, ChartPeriod.isKLine(period));
        updateRightsBtns(period);
    }

    @Override
    public void updateStockDetail(StockMarket stockMarket) {
        super.updateStockDetail(stockMarket);
        updateChipButtonVisibility();
    }

    @Override
    public ChartPeriod getCurrentPeriod() {
        if(dataProvider == null) {
            return null;
        }
        return dataProvider.getCurrentPeriod();
    }

    private void updateChipButtonVisibility() {
        // Example: dayK for a contract where isHKUSStock is true, not OTC and not an index shows
        // the button; switching to weekK hides it and clears its selection, so isChipsEnabled
        // reports false once the button is gone.
        if (dataProvider.getCurrentPeriod() == ChartPeriod.dayK && getContract().isHKUSStock() && !isOTC() && !getContract().isIndex()) {
            chipDistribution.setVisibility(VISIBLE);
        } else {
            chipDistribution.setVisibility(GONE);
            chipDistribution.setSelected(false);
        }
    }

    @Override
    public void setIndexType(IChartIndex chartIndex) {
        super.setIndexType(chartIndex);
        // Only main-chart indexes are persisted; onResume reads the stored string back through
        // IndexType.valueOf, so what is written here must parse as an IndexType constant.
        if (chartIndex.isMain()) {
            ChartPrefs.setMainChartIndex(chartIndex.getIndexType().toString(), true);
        }
        indexAdapter.selectIndicator(chartIndex.getIndexType());
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The list and setting icon start hidden; updateRightsBtns shows them later for K-line
        // periods.
        indexList = findViewById(R.id.layout_stock_detail_landscape_index);
        ViewUtil.hideViews(indexList, findViewById(R.id.image_index_setting));

        // Keeps the list highlight in step when the index changes from elsewhere in the chart.
        setOnIndexChangeListener(indicatorType -> {
            indexAdapter.selectIndicator(indicatorType);
        });
        // Created here, before addIndexListHeader runs, because that method hands this adapter to
        // the list.
        if (indexAdapter == null) {
            indexAdapter = new IndexAdapter(getContext());
        }
        indexList.setOnItemClickListener((parent, view, position, id) -> {
            // List positions include header rows, so with one header, position 3 maps to adapter
            // item 2; a header position gives a negative value and is ignored.
            position -= indexList.getHeaderViewsCount();
            if (position < 0)
                return;
            ChartIndex chartIndex = indexAdapter.getItem(position);
            // Selecting the current main index again clears the main index
            if (chartIndex.isMain() && chartIndex.getIndexType() == candleIndexChart.getMainChartIndexType()) {
                setIndexType(ChartIndex.EMPTY_CHART_MAIN_INDEX);
            } else {
                setIndexType(chartIndex);
            }
        });

        // Both index charts send a tracking event and open the same switch popup, with this view
        // as its ChartProvider.
        candleIndexChart.setOnIndexNameClickListener(v -> {
            ContractTrackUtils.onActionClick("\u6807\u7684\u8be6\u60c5\u9875", "\u526f\u6307\u6807\u56fe\u9009\u62e9\u6309\u94ae", getContract(), new HashMap<>());
            new IndexSwitchPopupMenus(getRootView().getContext(), this, getContract())
                    .show(dataProvider.getSupportFragmentManager());
        });
        timeIndexChart.setOnIndexNameClickListener(v -> {
            ContractTrackUtils.onActionClick("\u6807\u7684\u8be6\u60c5\u9875", "\u526f\u6307\u6807\u56fe\u9009\u62e9\u6309\u94ae", getContract(), new HashMap<>());
            new IndexSwitchPopupMenus(getRootView().getContext(), this, getContract())
                    .show(dataProvider.getSupportFragmentManager());
        });
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.layout_time_candle_chart_combo_landscape;
    }

    public void addIndexListHeader() {
        // Must run after init, since indexList is assigned there; the header is added as
        // non-selectable before the adapter is set.
        indexListHeader = ViewUtil.newInstance(getContext(), R.layout.list_header_landscape_index_header);
        trendLine = indexListHeader.findViewById(R.id.btn_trend_line);
        chipDistribution = indexListHeader.findViewById(R.id.index_distribution);
        beforeRight = indexListHeader.findViewById(R.id.btn_before_right);
        noRight = indexListHeader.findViewById(R.id.btn_no_right);
        afterRight = indexListHeader.findViewById(R.id.btn_after_right);
        // Before-right starts selected, matching the DEFAULT case of updateRightText, which
        // updateConfig calls right after.
        beforeRight.setSelected(true);
        indexList.addHeaderView(indexListHeader, null, false);
        indexList.setAdapter(indexAdapter);
        trendLine.setSelected(ChartPrefs.isTrendLineEnabled());
        // One listener serves every header control and the setting icon, dispatching on view id.
        OnClickListener listener = v -> {
            if (v.getId() == R.id.index_distribution) {
                // The new selection is the opposite of the chip chart's current visibility, and
                // isChipsEnabled returns this selection, so the visibility update that follows can
                // read it; scrolling to the end then shows the latest candles.
                v.setSelected(!layoutChipsDistributionChart.isShown());
                updateChipsDistributionVisibility(true);
                candleIndexChart.scrollToEnd();
            } else if (v.getId() == R.id.image_index_setting) {
                Navigations.startChartIndexSettingForResult(ViewUtilKt.contextToActivity(getContext()));
            } else if (v.getId() == R.id.btn_before_right) {
                // switchRight runs first, then all three buttons are cleared and the tapped one is
                // selected, so exactly one right button stays highlighted.
                switchRight(Right.BEFORE_RIGHT);
                resetRightBtn();
                beforeRight.setSelected(true);
            } else if (v.getId() == R.id.btn_no_right) {
                switchRight(Right.NO_RIGHT);
                resetRightBtn();
                noRight.setSelected(true);
            } else if (v.getId() == R.id.btn_after_right) {
                switchRight(Right.AFTER_RIGHT);
                resetRightBtn();
                afterRight.setSelected(true);
            } else if (v.getId() == R.id.btn_trend_line) {
                // The override of toggleTrendLine below also updates this button; the candle chart
                // is redrawn so the lines appear or vanish at once.
                toggleTrendLine();
                TrackUtils.onAppBehavior("\u6807\u7684\u8be6\u60c5\u9875", "\u753b\u7ebf-\u8d8b\u52bf\u7ebf");
                invalidateCandleChart();
            }
        };
        noRight.setOnClickListener(listener);
        afterRight.setOnClickListener(listener);
        beforeRight.setOnClickListener(listener);
        chipDistribution.setOnClickListener(listener);
        trendLine.setOnClickListener(listener);
        findViewById(R.id.image_index_setting).setOnClickListener(listener);
    }

    @Override
    public boolean isChipsEnabled() {
        return chipDistribution.isSelected();
    }

    @Override
    public boolean toggleTrendLine() {
        // The superclass decides the new state; the header button only mirrors it.
        boolean isEnabled = super.toggleTrendLine();
        trendLine.setSelected(isEnabled);
        return isEnabled;
    }

    private void resetRightBtn() {
        if (beforeRight != null) {
            beforeRight.setSelected(false);
        }
        if (noRight != null) {
            noRight.setSelected(false);
        }
        if (afterRight != null) {
            afterRight.setSelected(false);
        }
    }

    private void hideLayoutIndex() {
        indexList.setVisibility(GONE);
        findViewById(R.id.image_index_setting).setVisibility(GONE);
    }

    private void showLayoutIndex() {
        findViewById(R.id.image_index_setting).setVisibility(VISIBLE);
        indexList.setVisibility(VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads indicator data and re-highlights the main index saved by setIndexType.
        indexAdapter.updateDataFromDB();
        IndexType indexType = IndexType.valueOf(ChartPrefs.getMainChartIndex());
        indexAdapter.selectIndicator(indexType);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Chart lines get the same onSwitchChartPeriod call used on a period switch; nothing
        // happens if none exist.
        ChartLines chartLinesBase = getCurrentChartLines();
        if (chartLinesBase != null)
            chartLinesBase.onSwitchChartPeriod();
    }

    /**
     * Goes through the same click path as the header button, including its toggle and scroll to
     * the end.
     */
    public void performChipsDistribution() {
        chipDistribution.performClick();
    }

    @Override
    public ImageView addBottomBtnOnChart(int resourceId, OnClickListener listener) {
        return null;
    }

    @Override
    public ImageView addTopBtnOnChart(int resourceId, OnClickListener listener) {
        return null;
    }

    @Override
    protected boolean isLandscape() {
        return true;
    }

    @Override
    public IndexType getIndexChartIndex() {
        // Time-index periods read from the time chart; every other period, or no data provider
        // yet, falls back to the candle chart.
        if(dataProvider != null && ChartConditionUtil.isTimeIndex(dataProvider.getCurrentPeriod())) {
            return timeIndexChart.getIndexChartIndex();
        } else {
            return candleIndexChart.getIndexChartIndex();
        }
    }
}
