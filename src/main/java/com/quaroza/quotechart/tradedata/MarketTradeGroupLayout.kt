/*
 * Builds a top-right pager panel for the current contract with up to three pages (depth, tick
 * details and price distribution) and shows a tab bar only when there are at least two of them.
 * Its visibility is gated: the overridden setVisibility lets a value through only while allowShow
 * is true and setGoneForever is false, and otherwise forces GONE. bindArrowBtn places left/right
 * arrow buttons on the chart that open or close the panel and save that choice per region in
 * ChartPrefs. updateByPeriod combines that saved choice with the chart period to decide
 * visibility, and then syncs the arrows to the result.
 */
package com.quaroza.quotechart.tradedata

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import base.stock.chart.utils.ChartConditionUtil
import base.stock.data.ChartPeriod
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.quotechart.R
import com.quaroza.quotechart.component.TimeCandleChartProvider
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.ui.adapter.ViewsPagerAdapter

/**
 * 右上角 tabs 包含的内容：
 * 1. 盘口
 * 2. 明细
 * 3. 分价
 */
open class MarketTradeGroupLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseTradeGroupLayout(context, attrs, defStyleAttr) {

    /**
     * The left arrow opens the panel and the right arrow closes it. Both stay null until
     * addMarketTradeDataArrow runs for a contract that supports tick expansion.
     */
    private var chartLeftArrow: ImageView? = null
    private var chartRightArrow: ImageView? = null
    /**
     * This gate is read by setVisibility. It stays false until updateTabs finds at least one page
     * or the user opens the panel from an arrow.
     */
    private var allowShow = false

    /**
     * Closing the gate calls super directly to force GONE, bypassing the override. Opening it
     * changes nothing on screen until a later setVisibility or visible() call.
     */
    private fun setAllowShow(allowShow: Boolean) {
        this.allowShow = allowShow
        if (!allowShow) {
            super.setVisibility(View.GONE)
        }
    }

    /**
     * This holds the last period given to updateByPeriod. updateTabs reapplies it when the tick
     * preference is on.
     */
    protected var period = ChartPeriod.hourMinute

    override fun updateTabs() {
        val adapter = ViewsPagerAdapter(null)
        val strings: MutableList<String> = ArrayList()
        // The depth page is added only when the order book is enabled and the contract supports
        // it. The order book receives the contract before it is added.
        if (isShowOrderBook() && !AbOrderBookView.notSupportOrderBook(contract)) {
            orderBook.updateContract(contract)
            adapter.addItem(orderBook)
            strings.add(ResourceUtil.getString(R.string.common_depth))
        }
        // The price page is nested inside the details branch, so it never appears without details.
        // Page order is always depth, details, price, and the tab labels follow the same order.
        if (tick.showTickAndDistribution(contract)) {
            adapter.addItem(tick)
            strings.add(ResourceUtil.getString(R.string.common_details_1))
            if (tick.showDistribution()) {
                adapter.addItem(distributionParent)
                strings.add(ResourceUtil.getString(R.string.common_price_2))
            }


        }
        // With no pages, the panel is hidden and the adapter setup is skipped, so the pager keeps
        // its previous adapter.
        if (CollectionUtil.isEmpty(strings)) {
            setAllowShow(false)
            return
        }
        // A single page needs no bar. For example, with only details the bar is gone and the pager
        // shows that one page.
        if (strings.size < 2) {
            gone(tabBar)
        } else {
            // If the bar's selected index is at or past the pager's current item, the selection is
            // reset to the first tab. For example, selectedTab 2 with currentItem 0 becomes 0.
            if (tabBar.selectedTab >= viewPager.currentItem) {
                tabBar.currentTab = 0
            }
            visible(tabBar)
            tabBar.drawBorder(true)
            tabBar.update(strings)
        }

        viewPager.adapter = adapter
        this.adapter = adapter
        ensureViewAdded(adapter)
        // A limit of 2 keeps up to two pages on each side alive, which covers all of at most three
        // pages.
        viewPager.offscreenPageLimit = 2
        tabBar.setViewPager(viewPager)
        // The listener saves the index per region. Only user clicks reload data, because loadData
        // dispatches on the selected tab's label.
        tabBar.setTabSelectedListener { isClick: Boolean, index: Int ->
            ChartPrefs.setMarketGroupTab(contract.region.toString(), index)
            if (isClick) {
                loadData()
            }
        }
        val key: String = contract.region.toString()
        // This restores the tab last chosen for this region, so contracts in the same region share
        // it.
        viewPager.currentItem = ChartPrefs.getMarketGroupTab(key)
        setAllowShow(true)
        // The gate is already open here, so updateByPeriod can make the panel visible.
        if (ChartPrefs.isShowMarketTradeTick(contract.region)) {
            updateByPeriod(period)
        }
    }

    /**
     * 避免 ViewPager 销毁View
     */
    private fun ensureViewAdded(adapter: ViewsPagerAdapter) {
        // Each page view without a parent is added directly as a child of the pager.
        for (i in 0 until adapter.count) {
            val view = adapter.getItem(i)
            if (view.parent == null) {
                viewPager.addView(view)
            }
        }
    }


    /**
     * 1. 默认显示左键去展示TICK面板
     * 2. 显示TICK面板时，如果合符条件的话同时显示右键返回K线
     */
    fun bindArrowBtn(provider: TimeCandleChartProvider, currentPeriod: ChartPeriod) {
        // Outside the pro version no arrows are created or changed.
        if (!BaseUIPrefs.isProVersion()) {
            return
        }
        if (QuoteModel.showMarketTradeData(contract)) {
            // 初始显示左键或右键
            if (chartLeftArrow == null && chartRightArrow == null) {
                addMarketTradeDataArrow(provider)
                updateByPeriod(currentPeriod)
            } else if (currentPeriod.isRealTime) {
                // When the saved preference is on, the panel is shown and only the closing right
                // arrow is offered.
                if (ChartPrefs.isShowMarketTradeTick(contract.region)) {
                    chartLeftArrow!!.visibility = View.GONE
                    chartRightArrow!!.visibility = View.VISIBLE
                    showMarketGroupLayoutPersistent()
                } else {
                    chartRightArrow!!.visibility = View.GONE
                    chartLeftArrow!!.visibility = View.VISIBLE
                    hideMarketGroupLayoutPersistent()
                }
            }
        } else {
            // 港股用户未开通港股tick权限，不隐藏TICK
            // 数据源当前还是LV1，展示升级的提示按钮
            if (contract.isHk && (AccountKernelModel.isHkQuoteLv2Down() || AccountKernelModel.isHkQuoteLv2Limited())) {
                ViewUtil.hideViews(chartLeftArrow, chartRightArrow)
                gone(this)
                return
            }
            // Non-HK contracts, and HK contracts with LV2, hide only the arrows and leave the
            // panel unchanged. Any other HK state falls through and changes nothing.
            if (!contract.isHk || AccountKernelModel.isHkQuoteLv2()) {
                ViewUtil.hideViews(chartLeftArrow, chartRightArrow)
                return
            }
        }
    }

    private fun addMarketTradeDataArrow(provider: TimeCandleChartProvider) {
        if (ChartConditionUtil.isSupportTickExpand(contract)) {
            // The two buttons mirror each other: each hides itself, shows the other and saves the
            // opposite preference.
            chartRightArrow = provider.addTopBtnOnChart(ResourceUtil.getDrawableResId(context, R.attr.chartRightArrowBtn)) { _: View ->
                chartRightArrow!!.visibility = View.GONE
                chartLeftArrow!!.visibility = View.VISIBLE
                hideMarketGroupLayoutPersistent()
            }

            chartLeftArrow = provider.addTopBtnOnChart(ResourceUtil.getDrawableResId(context, R.attr.chartLeftArrowBtn)) { _: View ->
                chartLeftArrow!!.visibility = View.GONE
                chartRightArrow!!.visibility = View.VISIBLE
                showMarketGroupLayoutPersistent()
            }
        }
    }

    //周期调整了也要调整TICK的显示逻辑
    fun updateByPeriod(period: ChartPeriod) {
        this.period = period
        // The panel is visible only when the preference is on and the period is neither K-line,
        // fiveDays nor ALL. For example, fiveDays keeps it gone even with the preference on. The
        // allowShow gate still applies on top of this.
        this.visibleOrGone(ChartPrefs.isShowMarketTradeTick(contract.region)
                && !ChartPeriod.isKLine(period) && period != ChartPeriod.fiveDays && period != ChartPeriod.ALL)

        tick.updateByPeriod(period)
        // This must run after the visibility change above, because it reads the resulting
        // visibility.
        updateMarketTradeBtnVisibleState(period)
    }

    private fun updateMarketTradeBtnVisibleState(period: ChartPeriod) {
        val visible = visibility == View.VISIBLE
        val showMarketTradeData = QuoteModel.showMarketTradeData(contract)
        // Exactly one arrow matches the panel state: left while hidden, right while visible. Both
        // are hidden unless market trade data is shown and the period is real-time.
        ViewUtil.setVisibleOrGone(chartLeftArrow, !visible && showMarketTradeData && period.isRealTime)
        ViewUtil.setVisibleOrGone(chartRightArrow, visible && showMarketTradeData && period.isRealTime)
    }

    private fun showMarketGroupLayoutPersistent() {
        ChartPrefs.setShowMarketTradeTick(true, contract.region)
        // The gate opens before visible(this), so the override lets VISIBLE through.
        setAllowShow(true)
        visible(this)
    }

    private fun hideMarketGroupLayoutPersistent() {
        ChartPrefs.setShowMarketTradeTick(false, contract.region)
        // setAllowShow(false) already forces GONE, so gone(this) only repeats it through the
        // override.
        setAllowShow(false)
        gone(this)
    }

    /**
     * Override setVisibility func.
     * @see allowShow
     * @see setAllowShow
     * @param visibility will apply after allowShow set true
     */
    override fun setVisibility(visibility: Int) {
        // For example, allowShow true on a digital-currency contract still yields GONE.
        if (allowShow && !setGoneForever()) super.setVisibility(visibility) else super.setVisibility(View.GONE)
    }

    override fun loadData() {
        // The selected page is found by comparing the tab label with resource strings. A label
        // matching none of them loads nothing.
        val selected = tabBar.selectedTabString
        when (selected) {
            ResourceUtil.getString(R.string.common_depth) -> {
                super.loadData()
            }
            ResourceUtil.getString(R.string.common_details_1) -> {
                tick.loadData()
            }
            ResourceUtil.getString(R.string.common_price_2) -> {
                distribution.loadData()
            }
        }
    }

    /**
     * 返回 true 时本布局始终隐藏
     */
    open fun setGoneForever(): Boolean {
        // Open, so subclasses can add further conditions that hide the panel for good.
        return !BaseUIPrefs.isProVersion() || contract.isDigiccy || contract.isMLEG
    }
}
