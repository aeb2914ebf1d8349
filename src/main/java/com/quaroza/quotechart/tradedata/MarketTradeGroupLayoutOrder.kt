/*
 * Builds the same depth/details/price pager as the tabbed panel but always hides the tab bar,
 * leaves options out of the depth page, and refreshes every page together in loadData.
 * updateContract first does a one-time overnight setup for US stocks from the cached stock detail,
 * then hands the contract to the base class.
 */
package com.quaroza.quotechart.tradedata

import android.app.Activity

import android.content.Context
import android.util.AttributeSet
import android.view.View

import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.orFalse
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quotechart.R
import com.quaroza.stock.ui.adapter.ViewsPagerAdapter

/**
 * tabs 包含的内容（不显示 tabBar）：
 * 1. 盘口
 * 2. 明细
 * 3. 分价
 */
open class MarketTradeGroupLayoutOrder @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseTradeGroupLayout(context, attrs, defStyleAttr) {

    /**
     * This is set only once a stock detail has been found, so the overnight setup is retried on
     * later calls until then.
     */
    private var isOvernightSupportedInited = false

    override fun updateTabs() {
        val adapter = ViewsPagerAdapter(null)
        val strings: MutableList<String> = ArrayList()
        // Unlike the tabbed panel, options never get a depth page here.
        if (isShowOrderBook() && !AbOrderBookView.notSupportOrderBook(contract) && !contract.isOption) {
            orderBook.updateContract(contract)
            adapter.addItem(orderBook)
            strings.add(ResourceUtil.getString(R.string.common_depth))
        }
        if (tick.showTickAndDistribution(contract)) {
            adapter.addItem(tick)
            strings.add(ResourceUtil.getString(R.string.common_details_1))
            if (tick.showDistribution()) {
                adapter.addItem(distributionParent)
                strings.add(ResourceUtil.getString(R.string.common_price_2))
            }
        }
        // With no pages the old adapter stays in place. The tab bar is hidden in both cases.
        if (!CollectionUtil.isEmpty(strings)) {
            viewPager.adapter = adapter
            this.adapter = adapter
            ensureViewAdded(adapter)
            viewPager.offscreenPageLimit = 2
        }
        gone(tabBar)
    }

    /**
     * 避免 ViewPager 销毁View
     */
    private fun ensureViewAdded(adapter: ViewsPagerAdapter) {
        for (i in 0 until adapter.count) {
            val view = adapter.getItem(i)
            if (view.parent == null) {
                viewPager.addView(view)
            }
        }
    }

    override fun loadData() {
        // Multi-leg contracts load nothing.
        if (contract.isMLEG.orFalse()) return
        // All three loads run regardless of which page is on screen.
        super.loadData()
        tick.loadData()
        distribution.loadData()
    }

    override fun updateContract(contract: IBContract, updateTabs: Boolean) {
        if (!isOvernightSupportedInited) {
            if (contract.isUs && contract.isStock) {
                val stockDetail = QuoteModel.getStockDetail(contract.key)
                // Without a cached detail the flag stays false, so the next call tries again.
                if (stockDetail != null) {
                    isOvernightSupportedInited = true
                    contract.setOvernightSupported(stockDetail.overnightSupported)

                    //切换数据源
                    if (stockDetail.overnightSupported && stockDetail.isOvernightTrading) {
                        QuoteModel.switchToOverNightDataSource(contract)
                    }
                }
            }
        }

        // The base class receives the contract after its overnight flag has been set.
        super.updateContract(contract, updateTabs)
    }
}
