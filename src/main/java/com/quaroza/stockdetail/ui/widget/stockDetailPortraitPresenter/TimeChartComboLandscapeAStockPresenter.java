/*
 * Lays out A-share landscape periods on twelve fixed buttons plus a thirteenth, the more button,
 * whose drop-down lists time periods.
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

public class TimeChartComboLandscapeAStockPresenter extends AbTimeChartComboLandscapePresenter {

    public TimeChartComboLandscapeAStockPresenter(TimeCandleChartCombo chartCombo, final ViewGroup btnsView) {
        super(chartCombo, btnsView);
    }

    @Override
    public void initPeriodMap(OneOneMap<Integer, ChartPeriod> strIdAndChartPeriodMap, boolean isHistory) {
        List<ChartPeriod> list = EditPeriodHelper.getLandAStockPeriods();
        strIdAndChartPeriodMap.clear();
        // Needs at least 12 periods; with fewer, the map is left empty and no button gets a
        // handler. Buttons 1 to 12 take the first twelve periods in order. Button 13, the id
        // returned by getBtnMoreId, maps to ChartPeriod.ALL.
        if (list.size() > 11) {
            strIdAndChartPeriodMap.put(R.id.btn_chart_period_1, list.get(0));
            strIdAndChartPeriodMap.put(R.id.btn_chart_period_2, list.get(1));
            strIdAndChartPeriodMap.put(R.id.btn_chart_period_3, list.get(2));
            strIdAndChartPeriodMap.put(R.id.btn_chart_period_4, list.get(3));
            strIdAndChartPeriodMap.put(R.id.btn_chart_period_5, list.get(4));
            strIdAndChartPeriodMap.put(R.id.btn_chart_period_6, list.get(5));
            strIdAndChartPeriodMap.put(R.id.btn_chart_period_7, list.get(6));
            strIdAndChartPeriodMap.put(R.id.btn_chart_period_8, list.get(7));
            strIdAndChartPeriodMap.put(R.id.btn_chart_period_9, list.get(8));
            strIdAndChartPeriodMap.put(R.id.btn_chart_period_10, list.get(9));
            strIdAndChartPeriodMap.put(R.id.btn_chart_period_11, list.get(10));
            strIdAndChartPeriodMap.put(R.id.btn_chart_period_12, list.get(11));
            strIdAndChartPeriodMap.put(R.id.btn_chart_period_13, ChartPeriod.ALL);// 更多
        }

        morePeriods.clear();
        // Refilled on each call, so that updatePeriods loads the current time-period list into the
        // drop-down.
        morePeriods.addAll(EditPeriodHelper.getTimePeriodList());
    }

    @Override
    public boolean restoreMinuteK(Context context, ChartPeriod period) {
        boolean ret = false;
        // Labels the more button with the period, then simulates a drop-down pick at each position
        // whose period is the same object, so the list's item handler switches the chart. Returns
        // true only for ChartPeriod.ALL. btnMore and listMorePeriods must already exist from
        // updatePeriods.
        btnMore.setText(period.getText());
        for (int i = 0; i < morePeriods.size(); i++) {
            ChartPeriod period2 = morePeriods.get(i);
            if (period2 == period) {
                listMorePeriods.performItemClick(null, i, 0);
            }
        }
        if (period == ChartPeriod.ALL) {
            ret = true;
        }
        return ret;
    }


    @Override
    public int getPresenterType() {
        return AbTimeChartComboLandscapePresenter.TYPE_ASTOCK;
    }

    @Override
    public int getBtnMoreId() {
        return R.id.btn_chart_period_13;
    }


}
