/*
 * Maps the portrait period buttons to fixed chart periods for option contracts and adds two
 * toggles for index sub-charts, implied volatility and open interest. The toggled set is kept in
 * selectedIndexType, saved to ChartPrefs as IndexType names joined by SPLIT_CHAR, and read back
 * when the holder is built. Each toggle re-sorts the set, saves it and passes it to
 * chartCombo.initOptionIndexCharts. onSwitchPeriod shows the toggle row only for option contracts
 * on day, week or month periods.
 */
package com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import base.stock.data.ChartPeriod
import base.stock.data.OneOneMap
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil

import com.garvidex.IndexType
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quotechart.AbsChartPeriodHolderPortrait
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.quotechart.TimeCandleChartCombo
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R

/**
 * The same separator splits the saved string when it is read back and joins the names when they
 * are saved, so both sides must agree.
 */
private const val SPLIT_CHAR = " "

class OptionChartPeriodHolderPortrait(chartCombo: TimeCandleChartCombo, btnsView: ViewGroup) : AbsChartPeriodHolderPortrait(chartCombo, btnsView) {

    private val layoutOptionMultiIndexChartSwitch: LinearLayout
    /**
     * After any toggle the set is sorted by IndexType ordinal. The restore in init keeps whatever
     * order was saved.
     */
    val selectedIndexType: MutableList<IndexType> = ArrayList()

    init {
        //初始化上次选择保留的指数
        val addedOptionIndexStr = ChartPrefs.getAddedOptionIndexChart()
        // An empty saved string splits into one empty token, which is skipped, so nothing is
        // selected. valueOf throws for any token that is not an IndexType constant name.
        addedOptionIndexStr.split(SPLIT_CHAR.toRegex()).forEach {
            if (!TextUtils.isEmpty(it)) {
                selectedIndexType.add(IndexType.valueOf(it))
            }
        }
        // 顶部期权时间段添加 IV Open interest
        //动态添加指数图, 暂定隐含波动率和未平仓合约
        layoutOptionMultiIndexChartSwitch = chartCombo.findViewById(R.id.layout_option_multi_index_chart_switch)
        // The row is shown here without any check. onSwitchPeriod decides later whether it stays
        // visible.
        ViewUtil.setVisibleOrGone(layoutOptionMultiIndexChartSwitch, true)
        val textIv = chartCombo.findViewById<TextView>(R.id.text_iv)
        val textOpenInterest = chartCombo.findViewById<TextView>(R.id.text_open_interest)
        textIv.setOnClickListener { toggleOptionIndexChartSwitch(it, IndexType.IV) }
        textOpenInterest.setOnClickListener { toggleOptionIndexChartSwitch(it, IndexType.OPEN_INT) }
        // The saved selection sets each button's selected flag before it is styled.
        textIv.isSelected = selectedIndexType.contains(IndexType.IV)
        textOpenInterest.isSelected = selectedIndexType.contains(IndexType.OPEN_INT)
        setTextState(textIv.isSelected, textIv)
        setTextState(textOpenInterest.isSelected, textOpenInterest)
    }

    fun onSwitchPeriod(currentPeriod: ChartPeriod?) {
        // A null contract or null period counts as false, which hides the row.
        ViewUtil.setVisibleOrGone(layoutOptionMultiIndexChartSwitch, chartCombo.contract?.isOption == true && currentPeriod?.isDayWeekMonth == true)
    }

    private fun toggleOptionIndexChartSwitch(v: View, type: IndexType) {
        if (selectedIndexType.contains(type)) {
            selectedIndexType.remove(type)
        } else {
            selectedIndexType.add(type)
            if (type == IndexType.OPEN_INT) {
                TrackUtils.onAppBehavior("标的详情页", "单期权页-未平仓数")
            } else if (type == IndexType.IV) {
                TrackUtils.onAppBehavior("标的详情页", "单期权页-隐含波动率-点击")
            }
        }
        // The selected flag follows set membership after the toggle, so a second tap reverses the
        // first.
        v.isSelected = selectedIndexType.contains(type)
        setTextState(v.isSelected, v as TextView)
        //按照图表位置排序
        selectedIndexType.sortWith(Comparator { o1: IndexType, o2: IndexType ->
            o1.ordinal - o2.ordinal
        })
        //保存到配置项中
        val builder = StringBuilder()
        // Names are joined with no trailing separator. Two entries give "NAME1 NAME2" and an empty
        // set saves an empty string.
        for (i in 0 until selectedIndexType.size) {
            builder.append(selectedIndexType[i].name)
            if (i < selectedIndexType.size - 1) {
                builder.append(SPLIT_CHAR)
            }
        }
        ChartPrefs.setAddedOptionIndexChart(builder.toString())
        // The chart is rebuilt from the whole sorted set, not only from the toggled type.
        chartCombo.initOptionIndexCharts(selectedIndexType)
    }

    override fun updatePeriods(switchBtnPeriodMap: OneOneMap<Int, ChartPeriod>) {
        // The map is cleared first so that mappings left from an earlier call cannot survive.
        // Buttons 1 to 6 then get fixed periods.
        switchBtnPeriodMap.clear()
        switchBtnPeriodMap.put(R.id.btn_chart_portrait_1, ChartPeriod.hourMinute)
        switchBtnPeriodMap.put(R.id.btn_chart_portrait_2, ChartPeriod.dayK)
        switchBtnPeriodMap.put(R.id.btn_chart_portrait_3, ChartPeriod.oneMinute)
        switchBtnPeriodMap.put(R.id.btn_chart_portrait_4, ChartPeriod.fiveMinutes)
        switchBtnPeriodMap.put(R.id.btn_chart_portrait_5, ChartPeriod.thirtyMinutes)
        switchBtnPeriodMap.put(R.id.btn_chart_portrait_6, ChartPeriod.sixtyMinutes)
        // Buttons with no period in this holder are hidden.
        ViewUtil.hideViews(btnsView.findViewById(R.id.btn_chart_portrait_7), btnsView.findViewById(R.id.btn_chart_portrait_6_space),
                btnsView.findViewById(R.id.btn_chart_portrait_7_space), btnsView.findViewById(R.id.btn_chart_portrait_minute_k))

        val listener = View.OnClickListener { v ->
            val currentPeriodBtn = chartCombo.currentPeriodBtn
            // A tap on the button that is already current does nothing, unless the chart is empty.
            // In that case the same period is loaded again.
            if (currentPeriodBtn == null || v.id != currentPeriodBtn.id || chartCombo.isEmpty()) {
                if (currentPeriodBtn != null) {
                    UIUtils.setTextViewSelected(currentPeriodBtn, false)
                }
                chartCombo.currentPeriodBtn = v as TextView
                UIUtils.setTextViewSelected(chartCombo.currentPeriodBtn, true)
                val period = switchBtnPeriodMap.getVal(v.id)
                chartCombo.switchPeriod(period)
            }
        }

        // Each mapped button takes its period's text as its label and shares one listener.
        for (btnsId in switchBtnPeriodMap.keysIterator) {
            val btn = btnsView.findViewById<TextView>(btnsId)
            btn.text = switchBtnPeriodMap.getVal(btnsId).text
            btn.setOnClickListener(listener)
        }
    }

    fun setTextState(isSelect: Boolean, v: TextView) {
        if (isSelect) setTextSelectTheme(v) else setTextNormalTheme(v)
    }

    private fun setTextSelectTheme(v: TextView) {
        v.setTextColor(ResourceUtil.getColorFromTheme(v.context, R.attr.ttsdk_btnTextColor))
        val drawable = ResourceUtil.getDrawable(R.drawable.bg_iv_text)
        drawable.setTint(ResourceUtil.getColorFromTheme(v.context, R.attr.colorB4))
        v.setBackground(drawable)
    }

    private fun setTextNormalTheme(v: TextView) {
        val drawable = ResourceUtil.getDrawable(R.drawable.bg_open_int)
        // The non-null assertion throws if the drawable resource cannot be loaded.
        val wrappedDrawable = DrawableCompat.wrap(drawable!!)
        // The unselected background tint depends on whether the theme is light or dark.
        if (ThemeManager.isLightMode(v.context)) {
            DrawableCompat.setTint(wrappedDrawable, ResourceUtil.getColor(v.context, R.color.grey_f9))
        } else {
            DrawableCompat.setTint(wrappedDrawable, ResourceUtil.getColor(v.context, R.color.color_262732))
        }
        v.setBackground(wrappedDrawable)
        v.setTextColor(ResourceUtil.getColorFromTheme(v.context, R.attr.colorB3))
    }

    /**
     * Identifies this holder as type 2; the stock holder returns 0.
     */
    override val holderType: Int get() = 2
}
