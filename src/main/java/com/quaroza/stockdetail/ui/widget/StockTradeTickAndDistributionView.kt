/*
 * Shows a price-distribution panel next to a short list of recent trade ticks for one contract,
 * side by side in a horizontal scroll. A TickViewPresenter is built with this view and drives it
 * through setData, showEmptyView and setVisibleOrGone, while ViewBroadCastHelper links it to
 * lifecycle and event registration. updateContract must run before loadData or onResume, since
 * until then the contract is the default one and no tick request exists. updateStockDetail stores
 * the previous close that each tick row uses to compute the difference it passes along with its
 * price text.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.data.CollectionUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.gone
import base.stock.tools.isShowToUser
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone

import com.quaroza.StockDetailNavigations
import com.quaroza.common.TradeDetailReq
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketTradeTick
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quotechart.tradedata.TickViewPresenter
import com.quaroza.stock.ui.adapter.AbsListAdapter
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stock.ui.quote.MarketDistributionView
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R

/**
 * 报价页 ---> 逐笔/分价布局
 */
class StockTradeTickAndDistributionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ViewBroadCastHelper.ActivityStateListener, ViewBroadCastHelper.OnRegisterEvent, View.OnClickListener, TickViewPresenter.TickAndDistributionView {

    override fun onPause() = Unit

    override fun isShowToUser(): Boolean {
        return isShowToUser(false)
    }

    override fun loadData() {
        layoutDistribution.loadData()
        // tradeDetailReq stays null until updateContract supplies one, so before that only the
        // distribution panel loads.
        tradeDetailReq?.load(contract, -1, -1)
    }

    fun updateContract(contract: IBContract) {
        this.contract = contract
        // The presenter must get the contract before showDistribution is asked on the next lines,
        // because that check runs on the presenter's side.
        tickAndDistributionViewPresenter.contract = contract
        layoutDistribution.setContract(contract)
        distributionParent.visibleOrGone(tickAndDistributionViewPresenter.showDistribution())
        visibleOrGone(TickViewPresenter.showTickAndDistribution(contract))

        // A new request is resolved on every contract change; a null result makes loadData skip
        // the tick request.
        tradeDetailReq = TickViewPresenter.getTradeDetailReqImpl(contract)
        // The lambda ignores its first argument and resolves the distribution request again on
        // each call, for the contract passed to this call rather than the field.
        layoutDistribution.setDistributionDetailReq { _, dis -> TickViewPresenter.getDistributionDetailReqImpl(contract)?.load(contract, dis) }

        // For grey-trading contracts the title drops its click listener and arrow, so onClick can
        // no longer open the detail page.
        if (QuoteModel.isGreyTrading(contract.key)) {
            titleView.setOnClickListener(null)
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        } else {
            titleView.setOnClickListener(this)
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ResourceUtil.getDrawableFromTheme(context, R.attr.arrowRightIcon3), null)
        }
    }

    override fun onResume() {
        loadData()
        // Options subscribe by their option key with a fixed false flag; other contracts use their
        // main key and pass whether they are futures.
        if (contract.isOption) {
            KernelService.getQuoteService().subTick(contract.optionKey, false)
        } else {
            KernelService.getQuoteService().subTick(contract.key, contract.isFuture)
        }
    }

    override fun registerEvent() {
        tickAndDistributionViewPresenter.registerEvent(viewBroadCastHelper)
    }

    fun updateStockDetail(realStockDetail: StockMarket?) {
        // Without live market data the panel falls back to the contract's own latest price and
        // previous close, and stockDetail keeps its earlier value.
        if (realStockDetail == null) {
            layoutDistribution.setCurrentPrice(contract.latestPrice)
            layoutDistribution.updatePreClose(contract.preClose)
            preClose = contract.preClose
        } else {
            stockDetail = realStockDetail
            layoutDistribution.setCurrentPrice(realStockDetail.latestPrice)
            // The live branch uses realPreClose, not the contract's preClose, for both the field
            // and the panel.
            preClose = realStockDetail.realPreClose
            layoutDistribution.updatePreClose(preClose)
        }
    }

    override fun setVisibleOrGone(isVisible: Boolean) {
        visibleOrGone(isVisible)
    }

    override fun setData(data: List<MarketTradeTick.Item>) {
        // Reverses the list, then keeps at most its first five entries. The result is the last
        // five incoming items, last one first.
        marketTradeTickAdapter.set(CollectionUtil.safeSubList(data.reversed(), 0, 5))
        marketTradeTickEmptyView.gone()
    }

    override fun showEmptyView() {
        // Together with setData, this decides whether the list or the empty text is shown.
        marketTradeTickAdapter.set(null)
        marketTradeTickEmptyView.visible()
    }

    private var contract: IBContract = IBContract.DEFAULT_CONTRACT

    /**
     * Read by every tick row to compute its price difference, so a stale value affects the colors
     * of all rows until the next updateStockDetail.
     */
    private var preClose = 0.0
    /**
     * Only set from non-null live data; while null, a title click does nothing.
     */
    private var stockDetail: StockMarket? = null
    private var tradeDetailReq: TradeDetailReq? = null

    private val titleView: TextView
    private val layoutHScrollView: HorizontalScrollView
    private val distributionParent: LinearLayout
    private val marketTradeTickParent: LinearLayout

    private val layoutDistribution: MarketDistributionView
    private val layoutMarketTradeTick: FullHeightListView
    private val marketTradeTickEmptyView: TextView

    private var tickAndDistributionViewPresenter : TickViewPresenter

    /**
     * Declared before init, so it is already built when init hands it to the list view.
     */
    private val marketTradeTickAdapter = MarketTradeTickAdapter()

    private val viewBroadCastHelper: ViewBroadCastHelper

    init {
        // The presenter gets this view before the child views are looked up.
        tickAndDistributionViewPresenter = TickViewPresenter(this)
        inflate(context, R.layout.layout_stock_detail_trade_tick_distribution, this)
        titleView = findViewById(R.id.trade_tick_and_distribution_title)
        layoutHScrollView = findViewById(R.id.layout_horizontal_scroll)
        distributionParent = findViewById(R.id.market_distribution_container)
        marketTradeTickParent = findViewById(R.id.market_trade_tick_container)

        layoutDistribution = findViewById(R.id.layout_stock_detail_market_distribution)
        layoutMarketTradeTick = findViewById(R.id.layout_stock_detail_market_trade_tick)
        marketTradeTickEmptyView = findViewById(R.id.market_trade_tick_empty_view)

        layoutMarketTradeTick.adapter = marketTradeTickAdapter

        // registerEvent passes this helper to the presenter, and registerLifeCycle ties it to a
        // lifecycle.
        viewBroadCastHelper = ViewBroadCastHelper(this, this)

        layoutDistribution.setNewDistribution(true)

        // Both columns share one width, for example a 1080 px screen gives (1080 - 23) * 0.62 =
        // 655.34, truncated to 655 px.
        val distributeParentWidth = ((AndroidUtil.getScreenWidth() - 23) * 0.62).toInt()
        marketTradeTickParent.layoutParams.width = distributeParentWidth
        distributionParent.layoutParams.width = distributeParentWidth

        // Without braces the if covers only the tracking call, so a slide is reported only when
        // ViewUtil.isFastClick() returns false.
        layoutHScrollView.setOnScrollChangeListener { _, _, _, _, _ ->
            if (!ViewUtil.isFastClick())
            ContractTrackUtils.onActionSlide("标的详情页", "逐笔&成交分析-滑动查看", contract)
        }
    }

    private val timePattern = "HH:mm:ss"

    inner class MarketTradeTickAdapter : MyArrayAdapter<MarketTradeTick.Item>(context, 0) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses the recycled row when possible, and the holder is kept in the row's tag so
            // the view lookups run once per row.
            val itemView = convertView ?: ViewUtil.newInstance(parent, R.layout.item_stock_detail_market_trade_tick)
            var holder: MarketTradeTickViewHolder? = itemView.tag as MarketTradeTickViewHolder?
            if (holder == null) {
                holder = MarketTradeTickViewHolder(itemView)
            }
            holder.bindData(getItem(position))
            itemView.tag = holder
            return itemView
        }
    }

    inner class MarketTradeTickViewHolder(itemView: View) : AbsListAdapter.ViewHolder(itemView) {

        private val exchange: TextView = itemView.findViewById(R.id.order_item_exchange)
        private val time: TextView = itemView.findViewById(R.id.order_item_time)
        private val priceView: TextView = itemView.findViewById(R.id.order_item_price)
        private val volumeView: TextView = itemView.findViewById(R.id.order_item_volume)

        fun bindData(data: MarketTradeTick.Item?) {
            val exChange = data?.exchange
            // The exchange label appears only for US options that have a non-empty exchange; all
            // other rows hide it.
            if (contract.isUsOption && !exChange.isNullOrEmpty()) {
                exchange.visible()
                exchange.text = exChange
            } else {
                exchange.gone()
            }
            // A null item shows placeholder text in every column instead of failing.
            time.text = data?.getTimeString(contract, timePattern) ?: "--:--:--"
            volumeView.text = data?.getVolumeString(contract) ?: "--"
            // The direction icon is only for non-future, non-option contracts with data; otherwise
            // the zero resource ids clear any icon left from a recycled row.
            if (data != null && !contract.isFuture && !contract.isOption) {
                volumeView.setCompoundDrawablesWithIntrinsicBounds(null, null, getVolumeType(context, data.type), null)
            } else {
                volumeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            if (data != null) {
                // Difference from the previous close, forced to 0.0 when the price is 0, for
                // example price 10.5 and preClose 10 give 0.5, while price 0 gives 0.0, as in the
                // placeholder branch.
                val diff = (data.price - preClose).let {
                    if (data.price != 0.0) it else 0.0
                }
                when {
                    // HK prices use fixed NumberUtil formatting, interest futures use FutureUtils,
                    // and all other contracts use the contract's own formatPrice.
                    contract.isHk -> UIUtils.setTextWithColor(priceView, NumberUtil.formatNumber(data.price, 3, 3, false), diff)
                    contract.isInterestFuture -> UIUtils.setTextWithColor(priceView, FutureUtils.formatInterestFuturePrice(data.price, false), diff)
                    else -> UIUtils.setTextWithColor(priceView, contract.formatPrice(data.price), diff)
                }
            } else {
                UIUtils.setTextWithColor(priceView, "--", 0.0)
            }
        }

        /**
         * "+" gives an up arrow tinted with the rise color and "-" a down arrow tinted with the
         * down color; any other value, null included, gives the equal icon resolved from the theme
         * attribute.
         */
        private fun getVolumeType(context: Context, type: String?): Drawable {
            return when (type) {
                "+" -> {
                    val drawable = ResourceUtil.getDrawable(R.drawable.ic_arrow_green_up_new)
                    drawable.setTint(ColorConfigs.getRiseColor())
                    drawable
                }
                "-" -> {
                    val drawable = ResourceUtil.getDrawable(R.drawable.ic_arrow_green_down_new)
                    drawable.setTint(ColorConfigs.getDownColor())
                    drawable
                }
                else -> {
                    val colorAttr = ResourceUtil.getDrawableResId(context, R.attr.icEqualArrow)
                    ResourceUtil.getDrawable(colorAttr)
                }
            }
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the title is handled, and after tracking, navigation happens only if live stock
            // data has been received.
            R.id.trade_tick_and_distribution_title -> {
                ContractTrackUtils.onActionClick("标的详情页", "逐笔&成交分析-查看更多", contract)
                stockDetail?.let { StockDetailNavigations.startTransactionStatistics(context, it, 1) }
            }
        }
    }

    /**
     * Forwards the lifecycle to both the distribution panel and the broadcast helper so they
     * follow the host.
     */
    override fun registerLifeCycle(lifecycle: Lifecycle) {
        layoutDistribution.registerLifeCycle(lifecycle)
        viewBroadCastHelper.registerLifeCycle(lifecycle)
    }

    fun setDefaultData() {
        // Resets only this view's own state; the presenter, the distribution panel and stockDetail
        // keep their values until updateContract or updateStockDetail runs again.
        contract = IBContract.DEFAULT_CONTRACT
        marketTradeTickAdapter.set(null)
        tradeDetailReq = null
        preClose = 0.0
    }

    override fun isSupportAllPeriod(): Boolean = false
}
