package com.quaroza.quote.ui.market.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.isNotNull
import base.stock.tools.isNull
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder

import com.quaroza.common.SDKInterceptors
import com.quaroza.common.TTSDKQuoteComponentType
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketTrade
import com.quaroza.kernel.data.quote.TTContractInfoModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.widget.HedgingBar
import com.quaroza.stock.ui.widget.ThumbTimeChart
import com.quaroza.stock.ui.widget.ViewPager2Indicator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Compound view that pages through a list of MarketTrade cards in a ViewPager2, with a page
 * indicator and a market status line; callers feed it through bindData.
 */
class ViewHolderMarketTrend @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Inflates the layout into this view itself, so every lazyFind lookup below resolves
        // against that inflated tree.
        inflate(context, R.layout.layout_market_trend, this)
    }

    /**
     * Created on the first bindData call and kept afterwards, so later binds only swap the list
     * instead of resetting the pager.
     */
    private var adapter: MarketTrendAdapter? = null
    private val pagerMarketTrend by lazyFind<ViewPager2>(R.id.pager_market_trend)

    private val indicatorMarketTrend by lazyFind<ViewPager2Indicator>(R.id.indicator_market_trend)

    /**
     * Renders right away, unless the SDK callback asks for the main app's quotes for the market
     * trends component. In that case it first fetches STK quotes for every item on Dispatchers.IO,
     * patches each item's underlyingQuote, and only then renders.
     */
    fun bindData(data: List<MarketTrade>, lifecycleScope: CoroutineScope) {
        if (adapter == null) {
            adapter = MarketTrendAdapter()
            pagerMarketTrend.adapter = adapter
        }
        // Both branches of the if inside let return a non-null value (a Job or Unit), so the elvis
        // fallback runs only when quoteInfoCallBack itself is null.
        SDKInterceptors.quoteInfoCallBack?.let {
            if (it.useMainAppQuoteInfoAtComponent(TTSDKQuoteComponentType.OPTION_CHANNEL_MARKET_TRENDS)){
                //需要主工程提供行情接口
                lifecycleScope.launch(Dispatchers.IO){
                    // The callback is read again inside the IO coroutine; if it is null by then,
                    // nothing is fetched and renderUI is not called for this bind.
                    SDKInterceptors.quoteInfoCallBack?.let {qc ->
                        qc.getQuoteInfo(
                            data.map {
                                // Every request is built as SecType.STK from the item's symbol and
                                // market, so it asks for the underlying stock's quote, not an
                                // option.
                                TTContractInfoModel(
                                    symbol = it.symbol,
                                    market = it.market,
                                    secType = SecType.STK
                                )
                            }
                        ) {
                            // Items whose underlyingQuote is null are skipped and get no update
                            // from the fetched list.
                            data.forEach { marketTrade ->
                                marketTrade.underlyingQuote?.let { underlyingQuote ->
                                    underlyingQuote.update(
                                        it.find {
                                            // Takes the first returned quote whose symbol, market
                                            // and STK type all match, or null when none does; that
                                            // value is passed to update as it is.
                                            it.symbol == marketTrade.symbol
                                                    && it.market == marketTrade.market
                                                    && it.secType == SecType.STK
                                        }
                                    )
                                }

                            }
                            // Rendering is launched back on lifecycleScope's own context rather
                            // than on the IO dispatcher, because renderUI touches views.
                            lifecycleScope.launch {
                                renderUI(data)
                            }
                        }
                    }

                }

            }else {
                // Rendering happens synchronously on the caller's thread when the main app's
                // quotes are not required.
                renderUI(data)
            }
        } ?:renderUI(data)
    }

    private fun renderUI(data: List<MarketTrade>) {
        // Setting datas makes the adapter call notifyDataSetChanged, so every page rebinds.
        adapter?.datas = data
        // The indicator is attached to the pager again on every render.
        indicatorMarketTrend.setViewPager(pagerMarketTrend)
        // The indicator is hidden only for exactly one card. An empty list (size 0) still shows
        // it, as does any list of two or more.
        if (data.size == 1) {
            ViewUtil.hideView(indicatorMarketTrend)
        } else {
            ViewUtil.showView(indicatorMarketTrend)
        }
        // The status line comes only from the first item's quote. If that quote is null, the text
        // from the previous render stays on screen.
        if (data.isNotEmpty() && data.getOrNull(0)?.underlyingQuote.isNotNull()) {
            tvTimeStatus.text =
                "${data[0].underlyingQuote?.marketStatus.orEmpty()} ${data[0].underlyingQuote?.latestTime.orEmpty()}"
        }
    }

    /**
     * Declared after renderUI but lazily resolved, so it is only looked up on first use inside
     * renderUI.
     */
    private val tvTimeStatus by lazyFind<TextView>(R.id.tv_market_trend_time_status)

    /**
     * Inner class, so each holder can reach the outer view's context and resources; one page per
     * MarketTrade.
     */
    inner class MarketTrendAdapter : RecyclerView.Adapter<MarketTrendAdapter.MarketTrendViewHolder>() {

        // Any assignment, including null or the same list, triggers a full rebind of all pages.
        var datas: List<MarketTrade>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarketTrendViewHolder =
            MarketTrendViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_market_trend))

        override fun onBindViewHolder(holder: MarketTrendViewHolder, position: Int) {
            // getItemCount already returns 0 for a null list, so this guard only matters if datas
            // is cleared between count and bind.
            if (!datas.isNullOrEmpty()) {
                holder.bindData(datas!![position])
            }
        }

        override fun getItemCount(): Int {
            return datas?.size ?: 0
        }

        // All child views are looked up once per holder. Because RecyclerView reuses holders,
        // bindData must reset every view and listener it touches.
        inner class MarketTrendViewHolder(itemView: View) :
            SimpleViewHolder(itemView) {

            private val tvName = itemView.findViewById<TextView>(R.id.tv_market_trend_name)

            private val tvLastPrice = itemView.findViewById<TextView>(R.id.tv_market_trend_lastprice)

            private val tvChange = itemView.findViewById<TextView>(R.id.tv_market_trend_change)

            private val chartRatio = itemView.findViewById<ThumbTimeChart>(R.id.chart_market_trend)

            private val tvVolumes = itemView.findViewById<TextView>(R.id.tv_market_trend_volume)


            private val tvOption = itemView.findViewById<TextView>(R.id.tv_market_trend_option)

            private val tvOptionVolumes = itemView.findViewById<TextView>(R.id.tv_market_trend_option_volumes)


            private val barCallPut = itemView.findViewById<HedgingBar>(R.id.hedgingbar_market_trend)

            private val tvCall = itemView.findViewById<TextView>(R.id.tv_market_trend_call)

            private val tvPut = itemView.findViewById<TextView>(R.id.tv_market_trend_put)

            private val llOption = itemView.findViewById<FrameLayout>(R.id.fl_market_trade_option)

            private val llContainer= itemView.findViewById<LinearLayout>(R.id.ll_market_trend_container)

            fun bindData(data: MarketTrade) {
                // Both the quote and the top option are required. Otherwise the row is hidden and
                // its click listeners are cleared.
                if (!data.underlyingQuote.isNull() && !data.topOption.isNull()) {
                    itemView.visibility = View.VISIBLE
                    // The null check above guarantees both values here, so the non-null assertions
                    // cannot throw.
                    val option = data.topOption!!
                    val quote = data.underlyingQuote!!
                    // Tapping the card opens the underlying stock's detail page and records a
                    // click event keyed by the quote's symbol.
                    itemView.setOnClickListener {
                        IQuoteNavigations.startStockDetail(
                            itemView.context, IBContract(quote.symbol, quote.name)
                        )
                        TrackUtils.onActionClick(
                            "期权Tab",
                            "市场趋势卡片点击",
                            mapOf("SymbolName" to quote.symbol)
                        )
                    }
                    tvName.text = quote.name
                    tvLastPrice.text =
                        NumberUtil.formatPrice(quote.latestPrice, 2, 2)
                    // The color is picked from the sign of latestPrice minus preClose, the same
                    // difference used for the change text, arrow and chart.
                    tvLastPrice.setTextColor(
                        ColorConfigs.getColor(quote.latestPrice - quote.preClose)
                    )
                    // Change text puts the absolute change first and the signed ratio in brackets.
                    // For latestPrice 101.5 and preClose 100, the difference 1.5 is formatted
                    // together with the ratio as a percentage.
                    tvChange.text =
                        "${NumberUtil.changeToString(quote.latestPrice - quote.preClose, quote.latestPrice, 2)} (${
                            NumberUtil.doubleToSignedPercentageString(
                                quote.ratio
                            )
                        })"
                    tvChange.setTextColor(
                        ColorConfigs.getColor(quote.latestPrice - quote.preClose)
                    )
                    // For the 101.5 versus 100 example, 1.5 > 0 selects an up arrow; a difference
                    // of exactly 0 falls to the last branch and clears the arrow.
                    if (quote.latestPrice - quote.preClose > 0) {
                        // KernelPrefs.isRedDown only chooses which up-arrow drawable is used. Both
                        // are then tinted with the rise color, so the final color follows
                        // ColorConfigs.
                        val d = if (KernelPrefs.isRedDown()) {
                            ResourceUtil.getDrawable(R.drawable.ic_arrow_green_up)
                        } else {
                            ResourceUtil.getDrawable(R.drawable.ic_arrow_red_up)
                        }
                        d.setTint(ColorConfigs.getRiseColor())
                        tvChange.setCompoundDrawablesWithIntrinsicBounds(
                            d,
                            null, null, null
                        )

                    } else if (quote.latestPrice - quote.preClose < 0) {
                        // Mirrors the up case: the drawable depends on isRedDown, and the tint is
                        // always the down color.
                        val d = if (KernelPrefs.isRedDown()) {
                            ResourceUtil.getDrawable(R.drawable.ic_arrow_red_down)
                        } else {
                            ResourceUtil.getDrawable(R.drawable.ic_arrow_green_down)
                        }
                        d.setTint(ColorConfigs.getDownColor())
                        tvChange.setCompoundDrawablesWithIntrinsicBounds(
                            d,
                            null, null, null
                        )
                    } else {
                        // Clearing the drawable is needed because a reused holder may still show
                        // the arrow from a previous item.
                        tvChange.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null, null, null
                        )
                    }
                    tvVolumes.text = NumberUtil.nonNegativeToStringWithUnit(data.optionTotalVolume)
                    // The option label joins symbol, expiry formatted as yyMMdd in
                    // America/New_York, strike and the right in upper case.
                    tvOption.text =
                        "${option.symbol} ${
                            TimeUtil.toString(
                                option.expiry,
                                "yyMMdd",
                                "America/New_York"
                            )
                        } ${option.strike} ${option.right.uppercase()}"
                    tvOptionVolumes.text =
                        NumberUtil.nonNegativeToStringWithUnit(option.volume)
                    // Opens option detail with a US OPT contract. The expiry is formatted as
                    // yyyyMMdd in the same time zone as the label, so both show the same date.
                    llOption.setOnClickListener {
                        IQuoteNavigations.startOptionDetail(
                            itemView.context,
                            IBContract(
                                option.symbol,
                                quote.name,
                                Region.US,
                                SecType.OPT,
                                TimeUtil.toString(
                                    option.expiry,
                                    "yyyyMMdd",
                                    "America/New_York"
                                ),
                                option.strike,
                                if (option.right.uppercase() == "CALL") {
                                    // The right is compared after upper-casing, so "call" and
                                    // "Call" both map to CALL; any other value, not only "put",
                                    // maps to PUT.
                                    OptRight.CALL
                                } else {
                                    OptRight.PUT
                                },
                            ),
                            false
                        )
                        TrackUtils.onActionClick(
                            "期权Tab",
                            "市场趋势卡片内期权点击",
                            mapOf("SymbolName" to quote.symbol)
                        )
                    }
                    // Call and put shares are shown as whole percentages, and the same ratios
                    // drive the hedging bar below.
                    tvCall.text = "${NumberUtil.doubleToIntPercentageString(data.callRatio)} Call"
                    tvPut.text = "${NumberUtil.doubleToIntPercentageString(data.putRatio)} Put"
                    // The mini chart gets the quote's price series and its size, a line color from
                    // the change sign, and a fill running from that color to the theme's colorA1.
                    chartRatio.setSymbol(
                        quote.prices,
                        quote.pricesSize,
                        ColorConfigs.getColor(quote.latestPrice - quote.preClose),
                        intArrayOf(
                            ColorConfigs.getColor(quote.latestPrice - quote.preClose),
                            ResourceUtil.getColorFromTheme(itemView.context, R.attr.colorA1)
                        )
                    )
                    // The colors passed are the ones ColorConfigs gives for a positive and a
                    // negative change, so calls take the rise color and puts the fall color.
                    barCallPut.setColor(
                        ColorConfigs.getColor(1.0),
                        ColorConfigs.getColor(-1.0)
                    )
                    barCallPut.leftValue = data.callRatio.toFloat()
                    barCallPut.rightValue = data.putRatio.toFloat()
                    // The card background comes from the quote, so each page can have its own
                    // backdrop.
                    llContainer.setBackgroundResource(quote.bgResId)
                } else {
                    // INVISIBLE rather than GONE keeps the page's size in the pager. Both
                    // listeners are cleared so a reused holder cannot open a previous item.
                    itemView.visibility = View.INVISIBLE
                    itemView.setOnClickListener(null)
                    llOption.setOnClickListener(null)
                }
            }

        }

    }

}
