/*
 * Fills the bond chart's portrait period bar: five buttons get the hourMinute, month, season,
 * one-year and three-year periods in `switchBtnPeriodMap`. The unused buttons and settings are
 * hidden, and each kept button gets a label and a shared click listener that switches the chart's
 * period. If the chart's current period is not among the five, the first button is selected and
 * the chart switches to its period.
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

class BondChartPeriodHolderPortrait(chartCombo: TimeCandleChartCombo, btnsView: ViewGroup)
    : AbsChartPeriodHolderPortrait(chartCombo, btnsView) {

    public override fun updatePeriods(switchBtnPeriodMap: OneOneMap<Int, ChartPeriod>) {
        // Cleared first so a repeat call does not keep mappings left by another holder.
        switchBtnPeriodMap.clear()
        switchBtnPeriodMap.put(R.id.btn_chart_portrait_1, ChartPeriod.hourMinute) // 分时
        switchBtnPeriodMap.put(R.id.btn_chart_portrait_2, ChartPeriod.monthK)     // 月
        switchBtnPeriodMap.put(R.id.btn_chart_portrait_3, ChartPeriod.seasonK)    // 季
        switchBtnPeriodMap.put(R.id.btn_chart_portrait_4, ChartPeriod.ONE_YEAR)   // 年
        switchBtnPeriodMap.put(R.id.btn_chart_portrait_5, ChartPeriod.THREE_YEAR) // 三年

        // Hides the unused sixth and seventh buttons, their spacers, the minute-K button and the
        // chart settings.
        ViewUtil.hideViews(btnsView.findViewById(R.id.btn_chart_portrait_5_space),
                btnsView.findViewById(R.id.btn_chart_portrait_6),
                btnsView.findViewById(R.id.btn_chart_portrait_7),
                btnsView.findViewById(R.id.btn_chart_portrait_6_space),
                btnsView.findViewById(R.id.btn_chart_portrait_7_space),
                btnsView.findViewById(R.id.btn_chart_portrait_minute_k),
                btnsView.findViewById(R.id.layout_chart_setting))

        val listener = View.OnClickListener { v ->
            val oldBtn = chartCombo.currentPeriodBtn
            // Switches only when no button was selected, a different button is tapped, or the
            // chart is empty. Tapping the already-selected button on a chart with data does
            // nothing.
            if (oldBtn == null || v.id != oldBtn.id || chartCombo.isEmpty()) {
                if (oldBtn != null) {
                    UIUtils.setTextViewSelected(oldBtn, false)
                }
                chartCombo.currentPeriodBtn = v as TextView
                UIUtils.setTextViewSelected(chartCombo.currentPeriodBtn, true)
                val newPeriod = switchBtnPeriodMap.getVal(v.id)
                chartCombo.switchPeriod(newPeriod)
            }
        }

        val iterator = switchBtnPeriodMap.keysIterator
        while (iterator.hasNext()) {
            val id = iterator.next()
            val text = btnsView.findViewById<TextView>(id)
            val chartPeriod = switchBtnPeriodMap.getVal(id)
            // Month, season and one-year labels come from string resources, and every other period
            // uses its own `text`. Every key was just put into the map, so `!!` finds a value.
            val name = when (chartPeriod) {
                ChartPeriod.monthK -> ResourceUtil.getString(R.string.mobile_comm_common_1month)
                ChartPeriod.seasonK -> ResourceUtil.getString(R.string.mobile_comm_common_3months)
                ChartPeriod.ONE_YEAR -> ResourceUtil.getString(R.string.mobile_comm_common_1year)
                else -> chartPeriod!!.text
            }
            text.text = name
            text.setOnClickListener(listener)
        }

        // Only the first (time) button gets the selector background and 3dp/2dp side padding.
        val timeTv = btnsView.findViewById<TextView>(R.id.btn_chart_portrait_1)
        timeTv.background = ResourceUtil.getDrawable(btnsView.context, R.drawable.selector_text_chart_period)
        timeTv.padding(left = DensityUtil.dp2px(3f), right = DensityUtil.dp2px(2f))

        // 当前周期没有在新周期组中找到相同的时候，重新选择新周期组默认周期
        val dataProvider = chartCombo.dataProvider
        // A null data provider also gives a null lookup. Example: a chart left on a weekly period
        // is switched to hourMinute, and the first button is selected.
        if (switchBtnPeriodMap.getKeyByValue(dataProvider?.currentPeriod) == null) {
            UIUtils.setTextViewSelected(chartCombo.currentPeriodBtn, false)
            chartCombo.currentPeriodBtn = timeTv
            UIUtils.setTextViewSelected(chartCombo.currentPeriodBtn, true)
            val firstPeriod = switchBtnPeriodMap.getVal(timeTv.id)
            chartCombo.switchPeriod(firstPeriod)
        }
    }

    override val holderType: Int get() = 4
}
