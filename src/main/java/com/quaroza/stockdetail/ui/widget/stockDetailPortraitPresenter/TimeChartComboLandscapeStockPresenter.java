/*
 * Supplies the landscape stock chart with its period buttons, mapping button view ids to chart
 * periods from EditPeriodHelper for the chart's current contract. It also refills the inherited
 * morePeriods list with the time period list. On restore, it selects the matching entry of the
 * more list. initPeriodMap must run before restoreMinuteK, since restoreMinuteK searches
 * morePeriods, which only initPeriodMap fills here.
 */
package com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter;

import android.content.Context;
import android.view.ViewGroup;

import base.stock.data.ChartPeriod;
import base.stock.data.OneOneMap;

import com.quaroza.quotechart.EditPeriodHelper;
import com.quaroza.quotechart.TimeCandleChartCombo;
import com.quaroza.stockdetail.R;

import java.util.List;

public class TimeChartComboLandscapeStockPresenter extends AbTimeChartComboLandscapePresenter {
    public TimeChartComboLandscapeStockPresenter(TimeCandleChartCombo chartCombo, ViewGroup viewGroup) {
        super(chartCombo, viewGroup);
    }

    @Override
    public int getPresenterType() {
        return 0;
    }


    @Override
    public void initPeriodMap(OneOneMap<Integer, ChartPeriod> oneOneMap, boolean isBackground) {

        // Periods depend on the contract the chart currently shows, so they are fetched from the
        // data provider on every call; isBackground is not read.
        List<ChartPeriod> periods = EditPeriodHelper.getLandStockPeriods(chartCombo.dataProvider.getIBContract());
        // Clearing first means a short period list leaves every button unmapped rather than
        // keeping stale entries from an earlier contract.
        oneOneMap.clear();
        // Buttons 1 to 17 take the first seventeen periods in list order, and the more button
        // stands for ChartPeriod.ALL.
        if (periods.size() > 14) {
            oneOneMap.put(R.id.btn_chart_period_1, periods.get(0));
            oneOneMap.put(R.id.btn_chart_period_2, periods.get(1));
            oneOneMap.put(R.id.btn_chart_period_3, periods.get(2));
            oneOneMap.put(R.id.btn_chart_period_4, periods.get(3));
            oneOneMap.put(R.id.btn_chart_period_5, periods.get(4));
            oneOneMap.put(R.id.btn_chart_period_6, periods.get(5));
            oneOneMap.put(R.id.btn_chart_period_7, periods.get(6));
            oneOneMap.put(R.id.btn_chart_period_8, periods.get(7));
            oneOneMap.put(R.id.btn_chart_period_9, periods.get(8));
            oneOneMap.put(R.id.btn_chart_period_10, periods.get(9));
            oneOneMap.put(R.id.btn_chart_period_11, periods.get(10));
            oneOneMap.put(R.id.btn_chart_period_12, periods.get(11));
            oneOneMap.put(R.id.btn_chart_period_13, periods.get(12));
            oneOneMap.put(R.id.btn_chart_period_14, periods.get(13));
            oneOneMap.put(R.id.btn_chart_period_15, periods.get(14));
            oneOneMap.put(R.id.btn_chart_period_16, periods.get(15));
            oneOneMap.put(R.id.btn_chart_period_17, periods.get(16));
            oneOneMap.put(R.id.btn_chart_period_more, ChartPeriod.ALL);
        }


        // morePeriods is replaced wholesale and does not depend on the contract, so the more list
        // offers the same time periods whatever the button map holds.
        morePeriods.clear();
        morePeriods.addAll(EditPeriodHelper.getTimePeriodList());
    }

    @Override
    public boolean restoreMinuteK(Context context, ChartPeriod chartPeriod) {

        // The more button shows the restored period's text before the list is searched.
        btnMore.setText(chartPeriod.getText());
        boolean hasFound=false;
        // Entries are matched with ==, so only the same instance counts. performItemClick fires
        // the list's click handling as if row i had been tapped.
        for (int i = 0; i < morePeriods.size(); i++) {
            if (morePeriods.get(i)==chartPeriod){
                listMorePeriods.performItemClick(null, i, 0);
            }
        }
        return chartPeriod==ChartPeriod.ALL?true:hasFound;
    }

    @Override
    public int getBtnMoreId() {
        return R.id.btn_chart_period_more;
    }
}
