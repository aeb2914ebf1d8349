/*
 * Drives the landscape chart's row of period buttons. createPresenterByType must run first,
 * because it sets the lateinit chart, provider and contract fields and picks a presenter, and
 * initOnResume dereferences them. initOnResume then has the presenter fill a map from button view
 * ids to chart periods and shows only the mapped buttons with their landscape labels. Last, it
 * re-selects the provider's current period by clicking that period's button, or lets the presenter
 * restore a custom minute chart.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.data.ChartPeriod
import base.stock.data.OneOneMap
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.quotechart.R
import com.quaroza.quotechart.TimeCandleChartCombo
import com.quaroza.quotechart.TimeCandleChartComboProvider
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.AbTimeChartComboLandscapePresenter
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.TimeChartComboLandscapeAStockPresenter
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.TimeChartComboLandscapeFuturePresenter
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.TimeChartComboLandscapeStockPresenter

class ChartPeriodSwitchBarLandscape @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var landscapePresenter: AbTimeChartComboLandscapePresenter? = null
    private lateinit var dataProvider: TimeCandleChartComboProvider
    private lateinit var chartCombo: TimeCandleChartCombo
    private lateinit var contract: IBContract
    /**
     * Two-way map between button view ids and ChartPeriod values. getVal labels a button, and
     * getKeyByValue finds the button for a period. It is replaced with an empty map on every
     * initOnResume.
     */
    private var topPeriodsMap = OneOneMap<Int, ChartPeriod>()

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_chart_period_switch_bar_landscape, this, true)
    }

    /**
     * Hides every child of the given parent, then shows only the buttons whose ids are map keys,
     * so a button missing from the presenter's map stays hidden. The buttons are looked up on the
     * whole bar, not only inside the parent.
     */
    private fun updateSwitchBtnVisible(switchPeriodBtnParent: ViewGroup) {
        for (i in 0 until switchPeriodBtnParent.childCount) {
            val view = switchPeriodBtnParent.getChildAt(i)
            view.visibility = View.GONE
        }
        val iteratorId: MutableIterator<Int> = topPeriodsMap.keysIterator
        while (iteratorId.hasNext()) {
            val btnId = iteratorId.next()
            val btn = findViewById<TextView>(btnId)
            btn.text = topPeriodsMap.getVal(btnId).textLandscape
            ViewUtil.setTextViewDrawable(btn, 0, 2)
            btn.visibility = View.VISIBLE
        }
        updatePeriods()
    }

    fun initOnResume() {
        topPeriodsMap = OneOneMap()
        landscapePresenter!!.initPeriodMap(topPeriodsMap, dataProvider.iBContract.isIndex)
        updateSwitchBtnVisible(findViewById(R.id.btn_chart_periods))
        updatePeriods()
        performPeriodBtnClickByPeriod(dataProvider.currentPeriod)
    }

    /**
     * 根据period点击button。
     */
    private fun performPeriodBtnClickByPeriod(period: ChartPeriod) {
        // A custom period goes to the presenter first. The code falls back to a mapped button only
        // if restoreMinuteK returns false.
        if (ChartPeriod.isCustomPeriod(period)) {
            if (landscapePresenter!!.restoreMinuteK(context, period)) {
                return
            }
        }

        //查询此period之前需要对应的筛选按钮
        val btnId: Int? =
            topPeriodsMap.getKeyByValue(period)

        //执行此时间图的对应的筛选按钮的点击事件
        if (btnId != null){
            // Nothing is clicked when the period has no mapped button or no view with that id
            // exists in this bar.
            val btn: View? = findViewById<View>(btnId)
            if (btn != null){
                btn.performClick()
            }
        }
    }

    private fun updatePeriods() {
        landscapePresenter!!.updatePeriods(
            topPeriodsMap
        )
    }

    /**
     * A presenter is replaced only when its kind no longer fits. For a future, anything but the
     * futures presenter is swapped out. For a non-future, an existing stock presenter is kept;
     * otherwise contracts with isSh or isSz set get the A-stock presenter, and all others get the
     * plain stock presenter.
     */
    fun createPresenterByType(chartCombo: TimeCandleChartCombo, dataProvider: TimeCandleChartComboProvider) {
        this.chartCombo = chartCombo
        this.dataProvider = dataProvider
        this.contract = dataProvider.iBContract
        if (this.contract.isFuture && this.landscapePresenter !is TimeChartComboLandscapeFuturePresenter) {
            this.landscapePresenter = TimeChartComboLandscapeFuturePresenter(chartCombo, this)
        } else if (!this.contract.isFuture) {
            if (this.landscapePresenter !is TimeChartComboLandscapeStockPresenter) {
                this.landscapePresenter =
                    (if (this.contract.isSh || this.contract.isSz) TimeChartComboLandscapeAStockPresenter(
                        chartCombo,
                        this
                    ) else TimeChartComboLandscapeStockPresenter(chartCombo, this))
            }
        }
    }

}
