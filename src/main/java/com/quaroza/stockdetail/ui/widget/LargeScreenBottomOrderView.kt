/*
 * Builds a large-screen bottom panel on top of AbOrderBookView that shows an ask/bid price strip,
 * an ask/bid bar, order-book depth, a Hong Kong broker list and a trade-tick list for one
 * contract. update() must run first: it stores the shared contract and stockDetail, then sets up
 * each section in turn. onResume subscribes and loads data, and onPause passes 0 to the same
 * subscription call. Broadcast receivers feed ticks into the tick list. Two status fields track
 * the order-book and tick loads, and the empty text replaces the panel only when both have failed.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.unwrapTigerContext
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.extractMsg
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.FutureQuoteModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.subStockDetail
import com.quaroza.quotechart.tradedata.AbOrderBookView
import com.quaroza.quotechart.tradedata.OrderBookComboView
import com.quaroza.stock.ui.quote.AskBidBar
import com.quaroza.stock.ui.quote.MarketTradeTickLayout
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs

class LargeScreenBottomOrderView constructor(
    context: Context,
    attrs: AttributeSet?
) : AbOrderBookView(context, attrs) {
    /**
     * Status values held by orderStatus and orderDetailStatus; while either is
     * STATUS_NOT_INITIALIZE, emptyViewLogic leaves visibility unchanged.
     */
    companion object {
        const val STATUS_NOT_INITIALIZE = 0
        const val STATUS_SUCCESS = 1
        const val STATUS_FAILED = -1
    }

    /**
     * Each lazy lookup resolves on first use; init inflates the layout during construction, so
     * every later access finds its view.
     */
    private val txtEmptyView by lazy { findViewById<TextView>(R.id.txt_order_empty_view) }
    private val layoutOrderParent by lazy { findViewById<LinearLayout>(R.id.layout_order_parent) }
    private val layoutOrderBook by lazy { findViewById<OrderBookComboView>(R.id.layout_order_book) }
    private val layoutMarketPrice by lazy { findViewById<AskBidPriceAmountView>(R.id.layout_market_price) }
    private val askBidBar by lazy { findViewById<AskBidBar>(R.id.ask_bid_bar) }
    private val dividerOrder by lazy { findViewById<View>(R.id.viw_divider_order) }
    private val viewHkBrokers by lazy { findViewById<LargeScreenHkBrokerView>(R.id.view_hk_brokers) }
    private val layoutOrderDetail by lazy { findViewById<MarketTradeTickLayout>(R.id.layout_order_detail_large_screen) }

    /**
     * Both start at STATUS_FAILED, so the first result decides visibility: if the order book loads
     * before any tick response arrives, the panel shows because only one side has failed.
     */
    private var orderStatus = STATUS_FAILED
    private var orderDetailStatus = STATUS_FAILED

    init {
        LayoutInflater.from(context).inflate(R.layout.view_large_screen_bottom_order, this, true)
    }

    /**
     * contract and stockDetail are stored before the init steps because each step reads them;
     * initDepth later calls updateContract again with a size level.
     */
    fun update(contract: IBContract, stockDetail: StockDetail?) {
        updateContract(contract)
        layoutOrderBook.updateContract(contract)
        this.stockDetail = stockDetail
        initOrderBar()
        initDepth()
        initHKOrderBroker()
        initOrderDetail()
    }

    private fun initOrderBar() {
        // With a null stockDetail nothing here runs and both views keep their previous visibility.
        // The casts require the detail to be a StockMarket; futures shimmer against preClose,
        // everything else against adjPreClose.
        stockDetail?.let {
            ViewUtil.setVisibleOrGone(layoutMarketPrice, isAskBidVisible())
            if (layoutMarketPrice.isVisible) {
                layoutMarketPrice.shimmer(stockDetail as StockMarket, if ((stockDetail as StockMarket).isFuture) (stockDetail as StockMarket).preClose else (stockDetail as StockDetail).adjPreClose)
            }
            ViewUtil.setVisibleOrGone(askBidBar, isAskBidVisible() && StockDetailUIPrefs.isShowAskBidBar())
            if (askBidBar.isVisible) {
                askBidBar.setData(stockDetail!!.askSize, stockDetail!!.bidSize)
            }
        }
    }

    /**
     * Futures never show the HK broker view. The depth level is the last entry of the presenter's
     * size-level list, or 1 when the presenter is null or the list is empty.
     */
    private fun initDepth() {
        if (contract.isFuture) {
            ViewUtil.hideViews(viewHkBrokers)
        }
        stockDetail?.let {
            layoutOrderBook.updateContract(contract, presenter?.getSizeLevelList()?.lastOrNull() ?: 1)
            presenter?.selectHighestPermission()
        }
    }

    private fun initHKOrderBroker() {
        // Applies only to non-index HK contracts with Lv2 quote permission.
        if (contract.isHk && !StockDetail.isIndex(stockDetail, contract) && AccountKernelModel.isHkQuoteLv2()) {
            var current: Context? = unwrapTigerContext(context)
            // Walks the wrapper chain, passing each base context through unwrapTigerContext, until
            // a context is an AppCompatActivity; its lifecycle drives the broker view, and the
            // divider is hidden while the brokers show.
            while (current != null) {
                if (AppCompatActivity::class.java.isAssignableFrom(current.javaClass)) {
                    viewHkBrokers.registerLifeCycle((current as AppCompatActivity).lifecycle)
                    viewHkBrokers.contract = contract
                    dividerOrder.visibility = View.GONE
                    return
                }
                current = (current as? ContextWrapper)?.baseContext?.let { unwrapTigerContext(it) }
            }
            // The broker view needs a hosting AppCompatActivity for its lifecycle
            throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
        }
    }

    private fun initOrderDetail() {
        layoutOrderDetail.setContract(contract)
        // Subscribes to ticks by contract key and picks the futures or standard request
        // implementation. The first loadPick runs 500 ms after this point, through postDelayed.
        KernelService.getQuoteService().subTick(contract.key, contract.isFuture)
        layoutOrderDetail.setTradeDetailReq(
            if (contract.isFuture) FutureQuoteModel.tradeDetailReqImpl else QuoteModel.tradeDetailReqImpl
        )
        layoutOrderDetail.postDelayed({ layoutOrderDetail.loadPick(true) }, 500)
        layoutOrderDetail.showHeader(false)
        // A tapped row opens transaction statistics unless the contract is in grey trading.
        layoutOrderDetail.setOnItemClickListener(
            AdapterView.OnItemClickListener { _, _, _, _ ->
                if (!isGreyTrading()) {
                    Navigations.startTransactionStatistics(
                        context,
                        contract,
                        1
                    )
                }
            }
        )
    }

    override fun onPause() {
        subStockDetail(contract, 0)
    }

    /**
     * Ask/bid data is requested before the subscription call with 84; loadData then fills the
     * view.
     */
    override fun onResume() {
        QuoteModel.loadAskBidData(contract)
        subStockDetail(contract, 84)
        loadData()
    }

    /**
     * Pushed ticks are appended straight to the list. Full tick responses go through
     * updateOrderDetail, which also records their status for the empty view.
     */
    override fun registerEvent() {
        super.registerEvent()
        viewBroadCastHelper.registerEvent(
            Event.STOCK_DETAIL_TRADE_TICK_BY_PUSH,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    layoutOrderDetail.addMarketTradeDetailDataByPush(extractMsg(intent))
                }
            }
        )
        viewBroadCastHelper.registerEvent(
            Event.STOCK_DETAIL_TRADE_TICK,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    updateOrderDetail(intent)
                }
            }
        )
    }

    /**
     * Marks the order book successful even when data is null.
     */
    override fun onLoadFinished(data: MarketAskBidTape?) {
        layoutOrderBook.onLoadFinished(data)
        orderStatus = STATUS_SUCCESS
        emptyViewLogic()
    }

    /**
     * Reapplies the highest size level after permissions change, using the same fallback of 1.
     */
    override fun presenterPermissionUpdate() {
        super.presenterPermissionUpdate()
        layoutOrderBook.updateContract(contract, presenter?.getSizeLevelList()?.lastOrNull() ?: 1)
    }

    fun updateStockByPush(stockDetail: StockDetail) {
        layoutOrderDetail.updatePreClose(stockDetail.realPreClose)

        // isShown requires every ancestor to be visible too, while the price strip below checks
        // only its own visibility.
        if (askBidBar.isShown) {
            askBidBar.setData(stockDetail.askSize, stockDetail.bidSize)
        }
        if (layoutMarketPrice.isVisible) {
            // The cast lets stockDetail be read as a StockMarket, so isFuture picks preClose or
            // adjPreClose as in initOrderBar.
            layoutMarketPrice.shimmer(
                stockDetail as StockMarket,
                if (stockDetail.isFuture) stockDetail.preClose else stockDetail.adjPreClose
            )
        }
        layoutOrderDetail.setContract(contract)
        // Each push resets the tick contract and reloads ticks.
        layoutOrderDetail.loadPick(true)
    }

    private fun updateOrderDetail(intent: Intent) {
        // Success needs a successful intent and showOrderLayout(). An empty response still sets
        // STATUS_SUCCESS but leaves the list unchanged.
        if (IntentUtil.isSuccessWithoutError(intent) && showOrderLayout()) {
            val response = IntentUtil.extractMsg(intent)
            if (TextUtils.isEmpty(response).not())
                layoutOrderDetail.takeIf { TextUtils.isEmpty(response).not() }?.run {
                    setDataFromString(
                        response,
                        QuoteTime.isDuringMarket(getRegion()) || FutureQuoteModel.isInTradingTime(contract),
                    )
                    val defaultMargin =
                        DensityUtil.dp2px(if (contract.isHk) 4f else 15f)
                    setPadding(defaultMargin, 0, defaultMargin, 0)
                }
            orderDetailStatus = STATUS_SUCCESS
        } else {
            orderDetailStatus = STATUS_FAILED
            layoutOrderDetail.onLoadFailed()
        }
        emptyViewLogic()
    }

    private fun getRegion(): Region {
        // Digital-currency contracts are checked against the CC market hours rather than their own
        // region.
        return if (contract.isDigiccy) {
            Region.CC
        } else {
            contract.region
        }
    }

    private fun showOrderLayout(): Boolean {
        // Trade data shows for market-trade permission or US Lv2 forty-level data, and never for
        // delisted contracts.
        return (QuoteModel.showMarketTradeData(contract) || QuoteModel.getMarketLevelImpl(isGreyTrading()).showUsLv2Forty(contract)) && !contract.isDelisted
    }

    private fun isGreyTrading(): Boolean {
        return QuoteModel.isGreyTrading(contract.key)
    }

    /**
     * Tourist mode always hides ask/bid. Otherwise each market needs its own Lv1 permission, and
     * futures accept Lv1, Lv1 Plus or Lv2. Markets not listed, such as HK, leave isQuoteOpen
     * false, so an HK stock returns false here.
     */
    private fun isAskBidVisible(): Boolean {
        if (AccountKernelModel.getInstance().isTouristMode) {
            return false
        }

        var isQuoteOpen = false
        val stockDetail = QuoteModel.getStockDetail(contract.key)

        if (contract.isUs) {
            isQuoteOpen = AccountKernelModel.isUsQuoteLv1()
        } else if (contract.isUk) {
            isQuoteOpen = AccountKernelModel.isUkQuoteLv1()
        } else if (contract.isFuture) {
            isQuoteOpen =
                AccountKernelModel.isFutureQuoteLv1(stockDetail) || AccountKernelModel.isFutureQuoteLv1Plus(
                    stockDetail
                ) || AccountKernelModel.isFutureQuoteLv2(stockDetail)
        } else if (contract.isSi) {
            isQuoteOpen = AccountKernelModel.isSiQuoteLv1()
        } else if (contract.isDigiccy) {
            isQuoteOpen = AccountKernelModel.getInstance().isDigiccyQuoteLv1
        }

        isQuoteOpen = !contract.isIndex and isQuoteOpen
        // When a cached detail exists, it also excludes indexes, OTC stocks and changed symbols.
        // Example: a US stock with Lv1 permission that is OTC returns false.
        return if (stockDetail != null) {
            isQuoteOpen and !stockDetail.isIndex and !stockDetail.isOTC and !stockDetail.isSymbolChanged
        } else isQuoteOpen
    }

    /**
     * Outcomes: failed plus failed shows the empty text; any success shows the panel. Example: the
     * order book succeeds and the ticks fail, so the panel shows.
     */
    private fun emptyViewLogic() {
        if (orderStatus == STATUS_NOT_INITIALIZE || orderDetailStatus == STATUS_NOT_INITIALIZE) {
            return
        }

        if (orderStatus == STATUS_FAILED && orderDetailStatus == STATUS_FAILED) {
            txtEmptyView.visibility = View.VISIBLE
            layoutOrderParent.visibility = View.GONE
        } else {
            txtEmptyView.visibility = View.GONE
            layoutOrderParent.visibility = View.VISIBLE
        }
    }
}
