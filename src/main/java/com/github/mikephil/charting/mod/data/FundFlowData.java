package com.github.mikephil.charting.mod.data;

import base.stock.data.ChartPeriod;
import base.stock.data.IContract;
import base.stock.data.Right;

import com.quaroza.kernel.data.chart.BaseChartData;

/**
 * Chart data of the fund-flow line chart: one FundFlowDataSet of a contract's day.
 */
public class FundFlowData extends BaseChartData<FundFlowDataSet> {

    public FundFlowData(IContract contract, ChartPeriod period, Right right) {
        super(contract, period, right);
    }
}
