/*
 * Lays out futures landscape periods on sixteen fixed buttons, with no more drop-down.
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

public class TimeChartComboLandscapeFuturePresenter extends AbTimeChartComboLandscapePresenter {
    public TimeChartComboLandscapeFuturePresenter(TimeCandleChartCombo chartCombo, final ViewGroup btnsView) {
        super(chartCombo, btnsView);
    }

    @Override
    public void initPeriodMap(OneOneMap<Integer, ChartPeriod> strIdAndChartPeriodMap, boolean isHistory) {
        List<ChartPeriod> list = EditPeriodHelper.getLandFutStockPeriods();
        strIdAndChartPeriodMap.clear();
        // Requires at least 16 periods; with fewer, the map stays empty. Buttons 1 to 16 take the
        // first sixteen periods in list order, and morePeriods is not filled for futures.
        if (list.size() > 15) {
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
            strIdAndChartPeriodMap.put(R.id.btn_chart_period_13, list.get(12));
            strIdAndChartPeriodMap.put(R.id.btn_chart_period_14, list.get(13));
            strIdAndChartPeriodMap.put(R.id.btn_chart_period_15, list.get(14));
            strIdAndChartPeriodMap.put(R.id.btn_chart_period_16, list.get(15));
        }
    }

    @Override
    public boolean restoreMinuteK(Context context, ChartPeriod period) {
        // Futures have no drop-down to restore, so this always reports false.
        return false;
    }

    @Override
    public int getPresenterType() {
        // The futures type makes updatePeriods skip the drop-down setup and the more-label reset
        // on clicks.
        return AbTimeChartComboLandscapePresenter.TYPE_FUTURE;
    }

    @Override
    public int getBtnMoreId() {
        // The -1 never reaches findViewById, because updatePeriods asks for the more id only for
        // stock and A-share types.
        return -1;
    }


}
