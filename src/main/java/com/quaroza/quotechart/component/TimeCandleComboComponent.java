/*
 * Defines the calls for a component that links the time-sharing chart with the candle (five-day)
 * chart: config and stock-detail updates, data loading, resume setup, event and lifecycle
 * registration, and period switches.
 */
package com.quaroza.quotechart.component;

import androidx.lifecycle.Lifecycle;

import base.stock.data.ChartPeriod;
import base.stock.tools.component.ViewBroadCastHelper;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.StockMarket;

/**
 * 分时 K(五日)联动
 */
public interface TimeCandleComboComponent {

    void updateStockDetail(StockMarket stockDetail);

    void updateConfig(IBContract ibContract, TimeCandleChartProvider chartChartProvider);

    void loadData();

    void initOnResume(TimeCandleChartProvider chartChartProvider);

    void registerEvent(ViewBroadCastHelper helper);

    void onSwitchChartPeriod(ChartPeriod chartPeriod);

    void registerLifeCycle(Lifecycle lifecycle);
}
