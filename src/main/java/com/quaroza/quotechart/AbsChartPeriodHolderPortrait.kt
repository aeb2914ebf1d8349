/*
 * Drives the portrait row of chart-period buttons for a TimeCandleChartCombo. updatePeriods reads
 * the top periods for the subclass's holderType from EditPeriodHelper and fills the caller's
 * OneOneMap, which maps view ids to periods. It then labels and highlights those buttons and wires
 * the "more" button to a popup listing the remaining periods and date ranges. Selection is shared
 * with chartCombo through currentPeriodBtn and switchPeriod, while periodBtns is rebuilt on every
 * update and used to clear highlights. Both click paths dereference btnMore with !!, so
 * updatePeriods must run before any click.
 */
package com.quaroza.quotechart

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.data.ChartPeriod
import base.stock.data.IContract
import base.stock.data.OneOneMap
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.padding
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quotechart.popup.ChartPeriodMoreSwitchPopupMenu
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.utils.UIUtils

/**
 * 该类仅用于[TimeCandleChartCombo]竖屏使用
 * 负责:
 * 1> 从[EditPeriodHelper]中获取Periods
 * 2> 更新周期[TextView](其中一个负责更多菜单的展示)的文字样式, 使用各种方案适配各语言下文字的展示
 * 3> 负责根据被点击的[TextView], 执行选中和重置
 */
abstract class AbsChartPeriodHolderPortrait(
    var chartCombo: TimeCandleChartCombo,
    var btnsView: ViewGroup

) {
    /**
     * 存储chartCombo展示的周期按钮
     */
    private val periodBtns = mutableListOf<TextView>()

    /**
     *   这里是更多菜单
     */
    private var btnMore: TextView? = null

    init {
        //初始化View可见状态
        btnsView.let {
            // Makes the optional buttons, their spacers, the "more" button and the chart-setting
            // layout visible on construction; hideChartSetting can hide the setting layout again
            // later.
            ViewUtil.showViews(
                it.findViewById(R.id.btn_chart_portrait_5_space),
                it.findViewById(R.id.btn_chart_portrait_6),
                it.findViewById(R.id.btn_chart_portrait_7),
                it.findViewById(R.id.btn_chart_portrait_6_space),
                it.findViewById(R.id.btn_chart_portrait_7_space),
                it.findViewById(R.id.btn_chart_portrait_minute_k),
                it.findViewById(R.id.layout_chart_setting)
            )
        }
    }

    /**
     *    类型：0 个股， 1 期货， 2 期权， 3 A股， 4 债券
     */
    companion object {
        /**
         * holderType values. They select which periods EditPeriodHelper returns, and TYPE_FUTURE
         * also drops the popup's date-range section and changes the tracking labels.
         */
        const val TYPE_STOCK: Int = 0
        const val TYPE_FUTURE: Int = 1
        const val TYPE_OPTION: Int = 2
        const val TYPE_ASTOCK: Int = 3
        const val TYPE_BOND: Int = 4
    }

    /**
     * Supplied by each subclass and passed to EditPeriodHelper and to the period-editing screen.
     */
    abstract val holderType: Int

    /**
     *    当前chartCombo持有的Period
     */
    var selectedPeriod: () -> ChartPeriod = { ChartPeriod.hourMinute }

    /**
     *    读取顶部展示用的period
     */
    private val topPeriods: List<ChartPeriod> get() = EditPeriodHelper.getTopPeriods(holderType)

    /**
     *    非顶部展示用的period
     */
    val nonTopPeriods: List<ChartPeriod> get() = EditPeriodHelper.getNonTopPeriods(holderType)

    /**
     *    更新periods
     */
    open fun updatePeriods(topPeriodsMap: OneOneMap<Int, ChartPeriod>) {
        // Order matters: btnMore must be looked up here before updateTopPeriods resizes it and
        // updateNonTopPeriods attaches its listener.
        updateBtnMore()
        updateTopPeriods(topPeriodsMap)
        updateNonTopPeriods()
        // The first button is re-given its selector background and 3dp/2dp horizontal padding on
        // every update.
        btnsView.findViewById<View>(R.id.btn_chart_portrait_1)
            .setBackground(ResourceUtil.getDrawable(btnsView.context, R.drawable.selector_text_chart_period))
        btnsView.findViewById<View>(R.id.btn_chart_portrait_1).padding(left = DensityUtil.dp2px(3f), right = DensityUtil.dp2px(2f))
    }

    /**
     *    根据是否为顶部展示周期, 决定更多菜单的展示基准以展示用户当前选中周期
     */
    private fun updateBtnMore() {
        btnMore = btnsView.findViewById(R.id.btn_chart_portrait_minute_k)
        // A real-time period counts as top-selected even when it is not in the top list. The
        // "more" button then shows its generic label unhighlighted; otherwise it shows and
        // highlights the selected period and switches the chart to it.
        if (isTopSelected()) {
            btnMore?.setText(R.string.common_more)
            UIUtils.setTextViewSelected(btnMore, false)
        } else {
            btnMore?.setText(selectedPeriod().getBtnText(chartCombo.contract as IContract))
            UIUtils.setTextViewSelected(btnMore, true)
            chartCombo.switchPeriod(selectedPeriod())
        }
    }

    /**
     *    展示顶部展示周期
     */
    private fun updateTopPeriods(topPeriodsMap: OneOneMap<Int, ChartPeriod>) {
        // topPeriods queries EditPeriodHelper on each access, so it is read once here.
        val periods = topPeriods
        // Both collections are emptied first so ids and buttons from a previous update do not
        // linger.
        topPeriodsMap.clear()
        periodBtns.clear()
        // A non-empty list is read at indexes 0 to 6, so it needs at least seven entries; an empty
        // list leaves the map empty and no top buttons are rendered.
        if (periods.isNotEmpty()) {
            topPeriodsMap.put(R.id.btn_chart_portrait_1, periods[0])
            topPeriodsMap.put(R.id.btn_chart_portrait_2, periods[1])
            topPeriodsMap.put(R.id.btn_chart_portrait_3, periods[2])
            topPeriodsMap.put(R.id.btn_chart_portrait_4, periods[3])
            topPeriodsMap.put(R.id.btn_chart_portrait_5, periods[4])
            topPeriodsMap.put(R.id.btn_chart_portrait_6, periods[5])
            topPeriodsMap.put(R.id.btn_chart_portrait_7, periods[6])
        }

        //统一点击事件的行为处理
        val onClickListener = View.OnClickListener { v: View ->
                TrackUtils.onAppBehavior("标的详情页", (if (holderType == TYPE_FUTURE) "期货" else "") + topPeriodsMap.getVal(v.id).text)
                val preBtn = chartCombo.currentPeriodBtn
                // If a button existed before, the clicked period is already selected and the chart
                // has data, the click only re-highlights the button. Otherwise every highlight is
                // cleared, "more" reverts to its generic label, and the chart switches period.
                if (preBtn != null && topPeriodsMap.getVal(v.id) == selectedPeriod() && !chartCombo.isEmpty()) {
                    //选中过的还需要选中
                    val textView = v as TextView
                    UIUtils.setTextViewSelected(textView, true)
                    chartCombo.currentPeriodBtn = textView
                } else {
                    resetAllButtons(preBtn)
                    btnMore!!.setText(R.string.common_more)
                    UIUtils.setTextViewSelected(btnMore, false)
                    chartCombo.currentPeriodBtn = v as TextView
                    UIUtils.setTextViewSelected(chartCombo.currentPeriodBtn, true)
                    chartCombo.switchPeriod(topPeriodsMap.getVal(v.id))
                }
            }

        //渲染
        var totalN = 0
        // Rendering follows the map iterator's order, filling periodBtns and highlighting the
        // button whose period equals selectedPeriod().
        val keys = topPeriodsMap.keysIterator
        while (keys.hasNext()) {
            val viewId = keys.next()
            val text = btnsView.findViewById<TextView>(viewId)
            val period = topPeriodsMap.getVal(viewId)
            periodBtns.add(text)
            text.text = period.getBtnText(chartCombo.contract as IContract)
            text.setOnClickListener(onClickListener)
            UIUtils.setTextViewSelected(text, period == selectedPeriod())
            // Sums the label lengths of all top buttons to decide below whether the text is too
            // wide.
            totalN += text.text.length
        }

        /**
         *    处理顶部展示周期内容过多, 导致超出button范围的问题
         */
        val sizeKeys = topPeriodsMap.keysIterator
        // The threshold is more than 30 characters in English and more than 20 otherwise. Example:
        // seven 3-character labels total 21, so a non-English UI drops every top button and "more"
        // to 12sp, while English keeps the size.
        while (sizeKeys.hasNext()) {
            val item: TextView = btnsView.findViewById(sizeKeys.next())
            if (LanguageUtil.isEnglish()) {
                if (totalN > 30) {
                    item.textSize = 12f
                    btnMore?.textSize = 12f
                }
            } else {
                if (totalN > 20) {
                    item.textSize = 12f
                    btnMore?.textSize = 12f
                }
            }
        }
    }

    /**
     *    控制非顶部(也就是点击更多弹窗)的周期展示
     */
    private fun updateNonTopPeriods() {
        btnMore!!.setOnClickListener {
            // Rapid repeated taps are ignored so the popup is not stacked.
            if (ViewUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The popup needs the data provider's fragment manager, after which the subclass hook
            // runs.
            createMoreChartPeriodPop().show(chartCombo.dataProvider!!.getSupportFragmentManager())
            btnMoreOnclick()
        }
    }

    /**
     * Subclass hook run after the popup is shown; does nothing by default.
     */
    open fun btnMoreOnclick() {}

    /**
     * Subclass hook receiving the period picked in the popup, which may be null if no text
     * matched.
     */
    open fun btnMoreItemOnclick(period: ChartPeriod?) {}

    /**
     *    创建点击[btnMore]的展示弹窗
     */
    private fun createMoreChartPeriodPop(): ChartPeriodMoreSwitchPopupMenu {
        val context = chartCombo.dataProvider?.getContext()!!
        val dataProvider = object : ChartPeriodMoreSwitchPopupMenu.DataProvider {

            override val title: String?
                get() = ResourceUtil.getString(R.string.common_period_1)

            // Labels are the non-top periods' texts; onSelected maps them back by text.
            override val items: List<String>
                get() {
                    val list = mutableListOf<ChartPeriod>()
                    list.addAll(nonTopPeriods)
                    return list.map { it.text }
                }

            // Futures get no second section, and the matching title is null.
            override val items2: List<String>
                get() = if (holderType == TYPE_FUTURE) emptyList<String>()
                else EditPeriodHelper.timePeriodList.map { it.text }

            override val title2: String?
                get() = if (holderType == TYPE_FUTURE) null else ResourceUtil.getString(R.string.common_date_range)

            // An entry is preselected when its text equals the current period's text.
            override fun initSelected(item: String) = selectedPeriod().text == item

            override fun onClickEdit() {
                TrackUtils.onAppBehavior(
                    "标的详情页",
                    if (holderType == TYPE_FUTURE) "期货周期编辑顺序" else "个股周期编辑顺序"
                )
                // Opens the period-editing screen for this holderType.
                IQuoteNavigations.Companion.startThisActivity(chartCombo.getContext(), holderType)
            }

            override fun onSelected(item: String) {
                val preBtn = chartCombo.currentPeriodBtn
                // The previously selected button is cleared too, since it may be btnMore, which
                // periodBtns does not hold.
                resetAllButtons(preBtn)
                chartCombo.currentPeriodBtn = btnMore
                UIUtils.setTextViewSelected(btnMore, true)
                //非顶部周期中找不到时, 从timePeriodList中查找
                val period = nonTopPeriods.find { it.text == item }
                    ?: EditPeriodHelper.timePeriodList.find { it.text == item }
                btnMore!!.text = period?.getBtnText(chartCombo.contract as IContract)
                chartCombo.switchPeriod(period)
                btnMoreItemOnclick(period)
            }
        }
        return ChartPeriodMoreSwitchPopupMenu(context, dataProvider)

    }

    private fun resetAllButtons(preBtn: TextView?) {
        periodBtns.forEach {
            UIUtils.setTextViewSelected(it, false)
        }
        // preBtn is handled separately because it may sit outside periodBtns.
        preBtn?.let { UIUtils.setTextViewSelected(it, false) }
    }

    private fun isTopSelected(): Boolean {
        return topPeriods.contains(selectedPeriod()) || selectedPeriod().isRealTime
    }

    fun hideChartSetting() {
        ViewUtil.hideViews(btnsView.findViewById(R.id.layout_chart_setting))
    }
}
