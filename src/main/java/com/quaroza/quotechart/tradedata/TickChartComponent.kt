/*
 * A FrameLayout that shows a scrolling list of tick-by-tick trades for one contract, loaded
 * through a TradeDetailReq built from the current contract and chart period. Callers should call
 * updateContract before updateByPeriod, because updateByPeriod only rebuilds the request and loads
 * while the contract differs from DEFAULT_CONTRACT. The TickViewPresenter.TickAndDistributionView
 * overrides (setData, showEmptyView, setVisibleOrGone) fill, clear or hide the list, and each
 * row's view holder reads the component's contract and preClose to format and color it.
 * ViewBroadCastHelper forwards activity resume and event registration, and onResume reloads and
 * subscribes to ticks. setDefaultData returns the list to its empty state.
 */
package com.quaroza.quotechart.tradedata

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import base.stock.data.ChartPeriod
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isShowToUser
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.data.FutureUtils
import base.stock.tools.view.ViewUtil

import com.quaroza.common.TradeDetailReq
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketTradeTick
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quotechart.R
import com.quaroza.stock.ui.adapter.AbsListAdapter
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.quote.InnerListView
import com.quaroza.stock.utils.UIUtils

class TickChartComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context,
    attrs, defStyleAttr)
    , ViewBroadCastHelper.ActivityStateListener, ViewBroadCastHelper.OnRegisterEvent
    , TickViewPresenter.TickAndDistributionView {
    // Built by updateContract or updateByPeriod and reset to null by setDefaultData; loadData does
    // nothing while it is null.
    private var tradeDetailReq: TradeDetailReq? = null
    private var contract: IBContract = IBContract.DEFAULT_CONTRACT
    // Kept even while no contract is set, so a later updateContract builds its request for the
    // period chosen earlier.
    private var period = ChartPeriod.hourMinute

    private var stockDetail: StockMarket? = null
    // Reference price for coloring each row's price; refreshed in setData and set back to zero by
    // setDefaultData.
    private var preClose : Double = 0.0
    private val viewBroadCastHelper: ViewBroadCastHelper
    // Pattern passed to each row's getTimeString.
    private val timePattern = "HH:mm"

    //成交方式 & 交易分布
    private val tickAndDistributionViewPresenter = TickViewPresenter(this)

    //第二屏要显示交易大单统计
    private val tvGetMore: TextView
    //第二屏
    private val marketTradeTickParent: LinearLayout
    //分笔交易
    private val layoutMarketTradeTick: InnerListView
    //空白提示
    private val marketTradeTickEmptyView: TextView
    //分笔交易 adapter
    private val marketTradeTickAdapter: MarketTradeTickAdapter


    init {
        // The layout must be inflated before any findViewById below, since every view field is
        // assigned from it.
        View.inflate(context, R.layout.layout_stock_detail_trade_tick_chart_combo, this)

        tvGetMore = findViewById<TextView>(R.id.tv_get_more)
        tvGetMore.setOnClickListener {
            //跳转到大单统计界面
            Navigations.startTransactionStatistics(context, contract, 1)
        }

        marketTradeTickParent = findViewById(R.id.market_trade_tick_container)
        layoutMarketTradeTick = findViewById<InnerListView>(R.id.layout_stock_detail_market_trade_tick)
        marketTradeTickEmptyView = findViewById<TextView>(R.id.market_trade_tick_empty_view)
        marketTradeTickAdapter = MarketTradeTickAdapter()
        layoutMarketTradeTick.adapter = marketTradeTickAdapter
        // In normal transcript mode the list follows new rows only while the user is already at
        // the bottom.
        layoutMarketTradeTick.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL)
        layoutMarketTradeTick.setAllowIntercept(true)
        viewBroadCastHelper = ViewBroadCastHelper(this, this)
        layoutMarketTradeTick.setOnItemClickListener { parent, view, position, id ->
            //跳转到大单统计界面
            Navigations.startTransactionStatistics(context, contract, 1)
        }
        layoutMarketTradeTick.setOnScrollListener(object : AbsListView.OnScrollListener{
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Any scroll-state change shows the link; nothing in this class hides it again.
                tvGetMore.visible()
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }
        })
    }



    override fun loadData() {
        tradeDetailReq?.load(contract, -1, -1)
    }


    // Example: calling this with a new period before any contract is set only stores the period,
    // and updateContract later uses it.
    fun updateByPeriod(period: ChartPeriod) {
        this.period = period
        if (contract != IBContract.DEFAULT_CONTRACT) {
            tickAndDistributionViewPresenter.periodAccept = period
            tradeDetailReq = TickViewPresenter.getTradeDetailReqImpl(contract, period)
            loadData()
        }
    }

    // Does not load by itself; data arrives on the next onResume or updateByPeriod.
    fun updateContract(contract : IBContract) {
        this.contract = contract
        tickAndDistributionViewPresenter.contract = contract
        visibleOrGone(TickViewPresenter.showTickAndDistribution(contract))
        tradeDetailReq = TickViewPresenter.getTradeDetailReqImpl(contract, period)
    }

    fun showTickAndDistribution(contract : IBContract) = TickViewPresenter.showTickAndDistribution(contract)

    fun showDistribution() = tickAndDistributionViewPresenter.showDistribution()


    // Resource id 0 is passed because getView inflates its own row layout.
    inner class MarketTradeTickAdapter : MyArrayAdapter<MarketTradeTick.Item>(context, 0) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            convertView = convertView ?: ViewUtil.newInstance(parent, R.layout.list_item_market_trade_tick)
            // Recycled rows carry their holder in the tag, so a holder is created only for freshly
            // inflated rows.
            var holder = convertView.tag as MarketTradeTickViewHolder?
            if (holder == null) {
                holder = MarketTradeTickViewHolder(convertView)
            }
            holder.bindData(getItem(position))
            convertView!!.tag = holder
            return convertView
        }
    }


    inner class MarketTradeTickViewHolder(itemView: View) : AbsListAdapter.ViewHolder(itemView) {

        private val time: TextView = itemView.findViewById(R.id.text_market_trade_tick_time)
        private val priceView: TextView = itemView.findViewById(R.id.text_market_trade_tick_price)
        private val volumeView: TextView = itemView.findViewById(R.id.text_market_trade_tick_volume)
        private val type: ImageView = itemView.findViewById(R.id.text_market_trade_tick_type)


        fun bindData(data: MarketTradeTick.Item?) {

            if (data != null) {
                time.text = data.getTimeString(contract, timePattern)
            } else {
                time.text = "--:--:--"
            }
            // A null item shows placeholders for time, volume and price.
            volumeView.text = data?.getVolumeString(contract) ?: "--"
            //只设置股票的类型(期货和期权不显示)
            if (data == null || data.type == null || contract.isFuture || contract.isOption) {
                type.setImageResource(0)
            } else {
                type.setImageResource(getVolumeType(data.type))
            }

            if (data != null) {
                // Example: with preClose 10.0 a price of 10.5 gives 0.5 and is colored as a rise,
                // while a price of 0.0 gives 0.0 instead of -10.0, so it is shown neutral.
                val change = data.price - preClose
                val iner = if (data.price == 0.0) 0.0 else change
                when {
                    contract.isHk -> {
                        // Hong Kong prices are always shown with three decimals instead of the
                        // contract's own formatting.
                        UIUtils.setTextWithColor(priceView, NumberUtil.formatNumber(data.price, 3, 3, false), iner)
                    }
                    contract.isInterestFuture -> {
                        val priceStr = FutureUtils.formatInterestFuturePrice(data.price, false)
                        UIUtils.setTextWithColor(priceView, priceStr, iner)
                    }
                    else -> {
                        UIUtils.setTextWithColor(priceView, contract.formatPrice(data.price), iner)
                    }
                }
            } else {
                UIUtils.setTextWithColor(priceView, "--", 0.0)
            }
        }

        fun getVolumeType(type: String): Int {
            val redDown: Boolean = KernelPrefs.isRedDown()
            // "+" and "-" map to up and down arrows whose colors swap with the red-down
            // preference; any other type gets the theme's equal arrow.
            return when (type) {
                "+" -> {
                    if (redDown) R.drawable.ic_arrow_green_up_new else R.drawable.ic_arrow_red_up_new
                }
                "-" -> {
                    if (redDown) R.drawable.ic_arrow_red_down_new else R.drawable.ic_arrow_green_down_new
                }
                else -> {
                    ResourceUtil.getDrawableResId(this@TickChartComponent.context, R.attr.icEqualArrow)
                }
            }
        }
    }



    // Reloads first, then subscribes: options subscribe by optionKey with false, all other
    // contracts by key with their futures flag.
    override fun onResume() {
        loadData()
        if (contract.isOption) {
            KernelService.getQuoteService().subTick(contract.optionKey, false)
        } else {
            KernelService.getQuoteService().subTick(contract.key, contract.isFuture)
        }
    }

    override fun onPause() {
    }

    override fun registerEvent() {
        tickAndDistributionViewPresenter.registerEvent(viewBroadCastHelper)
    }

    override fun setVisibleOrGone(showMarketTrade: Boolean) {
        visibleOrGone(showMarketTrade)
    }

    override fun setData(dataList: List<MarketTradeTick.Item>) {
        //设置PreClose
        val  stockDetail = QuoteModel.getStockDetail(contract.key)
        preClose = stockDetail?.realPreClose ?: contract.preClose
        marketTradeTickAdapter.set(dataList)
        dataList?.let {
            // Selects the position after the last index to move the list to the newest trade at
            // the end.
            layoutMarketTradeTick.setSelection(it.size)
        }
        marketTradeTickEmptyView.gone()
    }

    override fun showEmptyView() {
        // Clearing the adapter before showing the empty hint keeps old rows from showing under it.
        marketTradeTickAdapter.set(null)
        marketTradeTickEmptyView.visible()
    }

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        viewBroadCastHelper.registerLifeCycle(lifecycle)
    }

    override fun isShowToUser(): Boolean {
        return isShowToUser(false)
    }

    fun setDefaultData() {
        // Leaves period and the presenter's contract untouched; only this view's state is cleared.
        contract = IBContract.DEFAULT_CONTRACT
        marketTradeTickAdapter.set(null)
        tradeDetailReq = null
        preClose = 0.0
    }

    override fun isSupportAllPeriod(): Boolean {
        return true
    }

}
