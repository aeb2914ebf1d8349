/*
 * Extends the base portrait period holder for stocks. Unless the contract is forced into
 * hour-minute periods, it takes the first button out of the base period map and turns it into a
 * selector for intraday variants: pre-market, regular, post-market, overnight when supported, and
 * whole day. minHourPeriodList is rebuilt on every tap of that button and feeds the bottom dialog.
 * Taps on More and on its items are tracked as well.
 */
package com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter

import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.widget.TextView

import base.stock.chart.utils.ChartConditionUtil
import base.stock.data.ChartPeriod
import base.stock.data.OneOneMap
import base.stock.tools.ResourceUtil
import base.stock.tools.padding
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.quotechart.AbsChartPeriodHolderPortrait
import com.quaroza.quotechart.EditPeriodHelper
import com.quaroza.quotechart.TimeCandleChartCombo
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.popup.HourMinPeriodSwitchDialog
import com.quaroza.stockdetail.ui.popup.TableButtonSwitchPopupMenu
import com.quaroza.stockdetail.ui.widget.ChartPeriodSwitchBar

class StockChartPeriodHolderPortrait(chartCombo: TimeCandleChartCombo, switchBar: ChartPeriodSwitchBar) : AbsChartPeriodHolderPortrait(chartCombo, switchBar) {

    /**
     * Kept so that the period bar can be refreshed by hand after the button switches back to an
     * intraday period.
     */
    var switchBar: ChartPeriodSwitchBar = switchBar
    /**
     * Filled by updatePeriodList on every tap. The dialog's getItems returns this same list, so
     * list order is dialog order.
     */
    private val minHourPeriodList: MutableList<ChartPeriod> = ArrayList()

    override fun updatePeriods(topPeriodsMap: OneOneMap<Int, ChartPeriod>) {
        // super fills topPeriodsMap first, so the removal in updateUsStockPrePostPopup acts on the
        // filled map.
        super.updatePeriods(topPeriodsMap)
        if (!ChartConditionUtil.isForceHourMinPeriod(chartCombo.dataProvider?.iBContract)) {
            updateUsStockPrePostPopup(topPeriodsMap)
                //增加股票详情界面，周期组件左边有标识指示箭头
                val btnMinHour: TextView = btnsView.findViewById(R.id.btn_chart_portrait_1)
                val sld = ResourceUtil.getDrawableFromTheme(chartCombo.context, R.attr.bgChartPeriodWithArrow)
                // A selected-state layer with a tinted arrow is added only when the themed
                // background is a StateListDrawable. Otherwise the drawable is used as it is.
                if (sld is StateListDrawable) {
                    val selectedSld = ResourceUtil.getDrawable(chartCombo.context, R.drawable.bg_chart_period_selected_with_arrow) as LayerDrawable
                    // Tinting looks up the arrow layer by id and is skipped when the layer
                    // drawable has only one layer.
                    if(selectedSld.numberOfLayers > 1) {
                        selectedSld.findDrawableByLayerId(R.id.ic_chart_period_btn_with_arrow).setTint(ResourceUtil.getColorFromTheme(chartCombo.context, R.attr.ttsdk_btnTextColor))
                    }
                    sld.addState(intArrayOf(android.R.attr.state_selected), selectedSld)
                }
                btnMinHour.background = sld
                btnMinHour.padding(left = DensityUtil.dp2px(3f), right = ResourceUtil.getDimenPixelSize(R.dimen.btn_switch_arrow_text_right_padding))
                // The label comes from the hour-minute period that EditPeriodHelper holds for
                // stocks, not from getChartPeriod.
                btnMinHour.text = EditPeriodHelper.currentStockHourMinPeriod.getBtnText(chartCombo.contract)

        }
    }

    override fun btnMoreOnclick() {
        super.btnMoreOnclick()
        ContractTrackUtils.onActionClick("标的详情页", "图表时间维度More", chartCombo.contract)
    }

    override fun btnMoreItemOnclick(period: ChartPeriod?) {
        super.btnMoreItemOnclick(period)
        // When the period is null, modelName is sent as an empty string.
        ContractTrackUtils.onActionDropDownSelection("标的详情页", "图表时间维度More子选项", chartCombo.contract, mutableMapOf<String, Any>("modelName" to (period?.text ?: "")))
    }

    private fun updateUsStockPrePostPopup(topPeriodsMap: OneOneMap<Int, ChartPeriod>) {
        val btnMinHour: TextView = btnsView.findViewById(R.id.btn_chart_portrait_1)
        // The first button's mapping is removed from topPeriodsMap, and its click is handled by
        // the listener set below.
        topPeriodsMap.removeKey(R.id.btn_chart_portrait_1)
        // If the current period is real-time, the first button becomes the selected current
        // button.
        if (getChartPeriod() != null && getChartPeriod()!!.isRealTime) {
            UIUtils.setTextViewSelected(chartCombo.currentPeriodBtn, false)
            UIUtils.setTextViewSelected(btnMinHour, true)
            chartCombo.currentPeriodBtn = btnMinHour
        }
        btnMinHour.setOnClickListener {
            // Taps that ViewUtil reports as fast clicks are dropped.
            if (ViewUtil.isFastClick()) {
                return@setOnClickListener
            }
            updatePeriodList()
            // When the current period is not real-time, a tap switches back to the intraday period
            // whose button text matches the label instead of opening the dialog. For example, a
            // label equal to preHourMinute's button text selects preHourMinute. currentPeriodBtn
            // is set even if no entry matches. A null current period falls through to the dialog.
            if (getChartPeriod()!=null && !getChartPeriod()!!.isRealTime) {
                for (p in minHourPeriodList) {
                    if (p.getBtnText(chartCombo.contract) == btnMinHour.text.toString()) {
                        UIUtils.setTextViewSelected(chartCombo.currentPeriodBtn, false)
                        UIUtils.setTextViewSelected(btnMinHour, true)
                        chartCombo.switchPeriod(p)
                        //切换到分时后手动刷新周期栏
                        switchBar.updatePeriods()
                    }
                }
                chartCombo.currentPeriodBtn = btnMinHour
                return@setOnClickListener
            }
            createPrePostSwitchPopup(btnMinHour).show(chartCombo.supportFragmentManager, "prePostPeriodPopup")
        }
    }

    private fun updatePeriodList() {
        minHourPeriodList.clear()
        minHourPeriodList.add(ChartPeriod.preHourMinute)
        minHourPeriodList.add(ChartPeriod.hourMinute)
        minHourPeriodList.add(ChartPeriod.postHourMinute)
        // Overnight is offered only when stockDetail exists and reports overnightSupported. It
        // sits between post-market and whole day.
        if (chartCombo.stockDetail != null) {
            if (chartCombo.stockDetail!!.overnightSupported) {
                minHourPeriodList.add(ChartPeriod.overnight)
            }
        }
        minHourPeriodList.add(ChartPeriod.prePostHourMinute)
    }

    private fun createPrePostSwitchPopup(btnMinHour: TextView): BaseBottomDialog {
        return HourMinPeriodSwitchDialog.build(object : TableButtonSwitchPopupMenu.DataProvider<ChartPeriod> {
            override fun getItems(): List<ChartPeriod> {
                return minHourPeriodList
            }

            override fun mapText(it: ChartPeriod): String {
                // Any period outside the five intraday variants maps to an empty string.
                when (it) {
                    ChartPeriod.preHourMinute -> return ResourceUtil.getString(R.string.mobile_comm_common_pre_market1)
                    ChartPeriod.hourMinute -> return ResourceUtil.getString(R.string.mobile_comm_common_intraday1)
                    ChartPeriod.postHourMinute -> return ResourceUtil.getString(R.string.mobile_comm_common_post_market2)
                    ChartPeriod.overnight -> return ResourceUtil.getString(R.string.mobile_comm_common_overnight1)
                    ChartPeriod.prePostHourMinute -> return ResourceUtil.getString(R.string.mobile_comm_common_whole_day1)
                    else -> {}
                }
                return ""
            }

            override fun getTitle(): String? {
                return ResourceUtil.getString(R.string.common_period_3)
            }

            override fun initSelected(item: ChartPeriod): Boolean {
                // The entry equal to the chart's current period starts selected.
                return getChartPeriod() == item
            }

            override fun onSelected(item: ChartPeriod) {
                val currentPeriodBtn = chartCombo.currentPeriodBtn
                if (currentPeriodBtn != null) {
                    UIUtils.setTextViewSelected(currentPeriodBtn, false)
                }
                UIUtils.setTextViewSelected(btnMinHour, true)
                chartCombo.currentPeriodBtn = btnMinHour
                // The label is updated before the switch, so the next tap's text match in the
                // listener finds this period.
                btnMinHour.text = item.getBtnText(chartCombo.contract)
                chartCombo.switchPeriod(item)
            }

            override fun getColumnCount(): Int {
                // Dialog items are laid out in two columns.
                return 2
            }
        })
    }

    private fun getChartPeriod(): ChartPeriod? {
        return chartCombo.dataProvider?.currentPeriod
    }

    /**
     * Identifies this holder as type 0; the option holder returns 2.
     */
    override val holderType: Int get() = 0
}
