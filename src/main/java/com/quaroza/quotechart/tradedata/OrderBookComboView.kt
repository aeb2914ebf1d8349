/*
 * Hosts three inflated order-book views, shows exactly one of them chosen by contract type, and
 * forwards IMarketGroupOrderBook calls to it. updateContract must run before data arrives: until
 * then currentOrderBook is null and forwarded calls are dropped. Row clicks and default data reach
 * only the generic order book, never the US option or AU views.
 */
package com.quaroza.quotechart.tradedata

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import base.stock.tools.visible
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quotechart.R
import com.quaroza.stock.interfaces.MarketTradeItemClickListener3
import com.quaroza.stock.ui.quote.IMarketGroupOrderBook
import com.quaroza.stock.ui.quote.MarketTradeAUView
import com.quaroza.stock.ui.quote.UsOptionLv2DepthView

class OrderBookComboView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), IMarketGroupOrderBook {

    /**
     * The views are looked up lazily, after init has inflated the layout into this frame.
     */
    private val orderBook: OrderBookViewChartComponent by lazy { findViewById(R.id.chart_order_book) }
    private val usOptionLv2: UsOptionLv2DepthView? by lazy { findViewById(R.id.widget_us_option_lv2) }
    private val layoutAUMarket: MarketTradeAUView? by lazy { findViewById(R.id.layout_stock_detail_market_au) }
    private var currentOrderBook: IMarketGroupOrderBook? = null
    internal var contract: IBContract = IBContract.DEFAULT_CONTRACT

    init {
        inflate(context, R.layout.widget_combo_order_book, this)
    }

    fun updateContract(contract: IBContract) {
        // All three views are hidden first, so switching contracts never leaves two of them
        // visible.
        ViewUtil.hideViews(orderBook, usOptionLv2, layoutAUMarket)
        when {
            // The US option check comes first, so it takes precedence over the isUs branch below.
            contract.isUsOption -> currentOrderBook = usOptionLv2
            contract.isAu -> {
                orderBook.setCenterText(R.string.common_click_more_details)
                currentOrderBook = layoutAUMarket
            }
            else -> {
                // The center text is chosen by market, with futures checked before US and HK. HK
                // grey trading also disables the text's click. CN depends on the Lv0 quote state,
                // and other markets keep their previous text.
                when {
                    contract.isFuture -> orderBook.setCenterText(R.string.common_levels)
                    contract.isUs -> orderBook.setCenterText(R.string.common_levels_1)
                    contract.isHk ->
                        if (QuoteModel.isGreyTrading(contract.key)) {
                            orderBook.setCenterText(R.string.common_levels_2)
                            orderBook.disableCenterTextClick()
                        } else {
                            orderBook.setCenterText(R.string.common_levels)
                        }
                    contract.isCn ->
                        if (AccountKernelModel.isAQuoteLv0()) orderBook.setCenterText(R.string.mobile_comm_common_clicktorefresh) else orderBook.setCenterText(R.string.common_levels_2)
                }
                currentOrderBook = orderBook
            }
        }
        visible(currentOrderBook as View?)
    }

    /**
     * 点击盘口的item事件
     */
    fun setMarketTradeItemClickListener(onItemClickListener: MarketTradeItemClickListener3) {
        // Only the generic order book receives the listener.
        orderBook.itemClickListener = onItemClickListener
    }

    override fun onLoadFinished(data: MarketAskBidTape?) {
        // Data goes to whichever view updateContract selected, and is ignored before the first
        // call.
        currentOrderBook?.onLoadFinished(data)
    }

    override fun updateContract(contract: IBContract, size: Int) {
        currentOrderBook?.updateContract(contract, size)
    }

    fun setDefaultData() {
        // Only the generic order book is reset, even when another view is showing.
        orderBook.setDefaultData()
    }
}
