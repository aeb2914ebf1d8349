/*
 * Binds six portrait chart buttons to fixed periods (one, five, fifteen and thirty minutes, day
 * and week), hides the other period controls, and routes button clicks into the chart combo.
 * updatePeriods rebuilds the shared button-to-period map and then builds one click listener. That
 * listener moves the selected state between buttons through chartCombo.currentPeriodBtn and calls
 * switchPeriod with the mapped period. If the data provider's current period has no button, the
 * first button is selected and its period is loaded.
 */
package com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.data.ChartPeriod
import base.stock.data.OneOneMap
import base.stock.tools.ResourceUtil
import base.stock.tools.padding
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.quotechart.AbsChartPeriodHolderPortrait
import com.quaroza.quotechart.TimeCandleChartCombo
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R

class CryptoChartPeriodHolderPortrait(chartCombo: TimeCandleChartCombo, btnsView: ViewGroup) :
    AbsChartPeriodHolderPortrait(chartCombo, btnsView) {
    override val holderType: Int get() = 0

    override fun updatePeriods(switchBtnPeriodMap: OneOneMap<Int, ChartPeriod>) {
        // The map is cleared first, so repeated calls replace earlier mappings instead of adding
        // to them.
        switchBtnPeriodMap.clear()
        switchBtnPeriodMap.put(R.id.btn_chart_portrait_1, ChartPeriod.oneMinute)
        switchBtnPeriodMap.put(R.id.btn_chart_portrait_2, ChartPeriod.fiveMinutes)
        switchBtnPeriodMap.put(R.id.btn_chart_portrait_3, ChartPeriod.fifteenMinutes)
        switchBtnPeriodMap.put(R.id.btn_chart_portrait_4, ChartPeriod.thirtyMinutes)
        switchBtnPeriodMap.put(R.id.btn_chart_portrait_5, ChartPeriod.dayK)
        switchBtnPeriodMap.put(R.id.btn_chart_portrait_6, ChartPeriod.weekK)
        ViewUtil.hideViews(
            btnsView.findViewById(R.id.btn_chart_portrait_6_space),
            btnsView.findViewById(R.id.btn_chart_portrait_7),
            btnsView.findViewById(R.id.btn_chart_portrait_7_space),
            btnsView.findViewById(R.id.btn_chart_portrait_minute_k),
            btnsView.findViewById(R.id.layout_chart_setting)
        )

        val listener = View.OnClickListener { v ->
            var currentPeriodBtn = chartCombo.currentPeriodBtn
            // Clicking the button that is already selected does nothing while the chart has data.
            // On an empty chart, the same click reselects the button and reloads the same period.
            if (currentPeriodBtn != null && v.id == currentPeriodBtn.id) {
                if (chartCombo.isEmpty() == false) {
                    return@OnClickListener
                }
            }
            if (currentPeriodBtn != null) {
                UIUtils.setTextViewSelected(currentPeriodBtn, false)
            }

            // The new button is stored on the combo before the switch, so the next click compares
            // against it and deselects it.
            chartCombo.currentPeriodBtn = v as TextView
            currentPeriodBtn = chartCombo.currentPeriodBtn
            UIUtils.setTextViewSelected(currentPeriodBtn, true)

            val period = switchBtnPeriodMap.getVal(v.id)
            chartCombo.switchPeriod(period)
        }
        // Each mapped button gets its period's text as its label and shares the same listener.
        for (integer in switchBtnPeriodMap.keysIterator) {
            val view = btnsView.findViewById<TextView>(integer)
            view.text = switchBtnPeriodMap.getVal(integer).text
            view.setOnClickListener(listener)
        }
        // Only the first button gets this selector background and uneven padding (3dp left, 2dp
        // right).
        val firstBtn = btnsView.findViewById<TextView>(R.id.btn_chart_portrait_1)
        firstBtn.background =
            ResourceUtil.getDrawable(btnsView.context, R.drawable.selector_text_chart_period)
        firstBtn.padding(left = DensityUtil.dp2px(3.0f), right = DensityUtil.dp2px(2.0f))
        // A null key means no button shows the current period. For example, a period outside the
        // six falls back to button 1, and the chart switches to that button's period.
        if (switchBtnPeriodMap.getKeyByValue(chartCombo.dataProvider?.currentPeriod) == null) {
            UIUtils.setTextViewSelected(chartCombo.currentPeriodBtn, false)
            chartCombo.currentPeriodBtn = firstBtn
            UIUtils.setTextViewSelected(chartCombo.currentPeriodBtn, true)
            val period = switchBtnPeriodMap.getVal(firstBtn.id)
            chartCombo.switchPeriod(period)
        }
    }
}
