/*
 * Shows a horizontally paged carousel of zero-days-to-expire option entries, one page per
 * underlying stock, each with the stock's price and change plus one call and one put. bindData is
 * the entry point: it creates the adapter once, may refresh each entry's underlying quote through
 * a host-app callback on an IO coroutine, and then calls renderUI. renderUI pushes the list into
 * the adapter and wires the page indicator and the title's help link. The inner adapter hands each
 * item to its view holder, which fills the views and sets click listeners that open stock or
 * option detail screens.
 */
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
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.isNull
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder

import com.quaroza.common.SDKInterceptors
import com.quaroza.common.TTSDKQuoteComponentType
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.TTContractInfoModel
import com.quaroza.kernel.data.quote.ZeroDayToExpireOptions
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.widget.ViewPager2Indicator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ViewHolderTop0DTE @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    // 0DTE: options with zero days to expiration

    private val pagerTop0DTE: ViewPager2 by lazyFind(R.id.pager_top_0dte)
    private val indicatorTop0DTE: ViewPager2Indicator by lazyFind(R.id.indicator_top_0dte)
    /**
     * Stays null until the first bindData and is reused on every later call.
     */
    private var adapter: Top0DTEAdapter? = null
    private val llTitle: LinearLayout by lazyFind(R.id.ll_top_0dte_title)
    /**
     * Hidden, and the title's click removed, when the ExplanationEntryHide feature flag is true.
     */
    private val llTitleExplain: View by lazyFind(R.id.tv_top_0dte_title_explain)

    /**
     * Inflation must happen before any lazyFind property is read, since those lookups search this
     * view's children.
     */
    init {
        inflate(context, R.layout.layout_top_0dte, this)
    }

    fun bindData(data: List<ZeroDayToExpireOptions>, lifecycleScope: CoroutineScope) {
        // Reusing one adapter means later binds only swap its list instead of resetting the pager
        // with a new adapter.
        if (adapter == null) {
            adapter = Top0DTEAdapter()
            pagerTop0DTE.setAdapter(adapter)
        }
        //callback主App接口
        if (SDKInterceptors.quoteInfoCallBack?.useMainAppQuoteInfoAtComponent(TTSDKQuoteComponentType.OPTION_CHANNEL_EXPIRE_OPTIONS) == true) {
            // When the host app claims this component type, underlying quotes come from its
            // callback rather than as delivered; building the request and calling it happen on
            // Dispatchers.IO.
            lifecycleScope.launch(Dispatchers.IO) {
                // Each entry becomes a stock-type contract keyed by symbol and market, so three
                // entries produce a three-contract request.
                val arrayList = data.map {
                    TTContractInfoModel(it.symbol, it.market, SecType.STK)
                }
                // On this path renderUI runs only inside the callback. Each entry's quote is
                // matched by symbol, market and STK type; with no match, firstOrNull passes null
                // to update, and entries without an underlyingQuote are skipped by the safe call.
                SDKInterceptors.quoteInfoCallBack?.getQuoteInfo(arrayList) { quoteList ->
                    data.forEach { options ->
                        options.underlyingQuote?.update(quoteList.firstOrNull { model ->
                            model.symbol == options.symbol && model.market == options.market && model.secType == SecType.STK
                        })
                    }
                    // Launched without a dispatcher, so renderUI, which touches views, runs in the
                    // scope's own context rather than on the IO thread.
                    lifecycleScope.launch {
                        renderUI(data)
                    }
                }
            }
        } else {
            // Without the host callback the data is rendered immediately on the caller's thread.
            renderUI(data)
        }
    }

    private fun renderUI(data: List<ZeroDayToExpireOptions>) {
        // The setter calls notifyDataSetChanged, so assigning here redraws every page.
        adapter?.datas = data
        // The indicator is re-linked on every render so it reflects the current page count.
        indicatorTop0DTE.setViewPager(pagerTop0DTE)
        // A single page needs no indicator; any other size shows it.
        if (data.size == 1) {
            ViewUtil.hideView(indicatorTop0DTE)
        } else {
            ViewUtil.showView(indicatorTop0DTE)
        }

        // The title opens a help page in the in-app browser.
        llTitle.setOnClickListener {
            Navigations.startInnerBrowser(context, "${Api.BASE_STOCK_WEB_URL}/help/detail/09760444")
        }

        // This check must come after the listener above is set, because it clears that listener
        // when the explanation entry is hidden.
        if (FeaturesConfigModel.isTrue("ExplanationEntryHide")) {
            llTitleExplain.gone()
            llTitle.setOnClickListener(null)
        }
    }

    inner class Top0DTEAdapter : RecyclerView.Adapter<Top0DTEAdapter.Top0DTEViewHolder>() {
        /**
         * Replacing the whole list is the only update path, so a full data-set refresh follows
         * each assignment.
         */
        var datas: List<ZeroDayToExpireOptions>? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Top0DTEViewHolder {
            return Top0DTEViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_top_0dte))
        }

        override fun onBindViewHolder(holder: Top0DTEViewHolder, position: Int) {
            // Guards the !! below; positions only come from getItemCount, which returns 0 for a
            // null list.
            if (datas.isNullOrEmpty()) return

            holder.bindData(datas!![position])
        }

        override fun getItemCount(): Int {
            return datas?.size ?: 0
        }

        /**
         * All child views are looked up once per holder and reused as RecyclerView recycles it.
         */
        inner class Top0DTEViewHolder(itemView: View) : SimpleViewHolder(itemView) {
            private val tvName: TextView = itemView.findViewById(R.id.tv_top_0dte_name)
            private val tvLastPrice: TextView = itemView.findViewById(R.id.tv_top_0dte_lastprice)
            private val tvChange: TextView = itemView.findViewById(R.id.tv_top_0dte_change)
            private val tvDate: TextView = itemView.findViewById(R.id.tv_top_0dte_data)
            private val flCall: FrameLayout = itemView.findViewById(R.id.fl_top_0dte_call)
            private val tvCall: TextView = itemView.findViewById(R.id.tv_top_0dte_call)
            private val tvCallRate: TextView = itemView.findViewById(R.id.tv_top_0dte_call_ratio)
            private val tvCallVolume: TextView = itemView.findViewById(R.id.tv_top_0dte_call_volume)
            private val flPut: FrameLayout = itemView.findViewById(R.id.fl_top_0dte_put)
            private val tvPut: TextView = itemView.findViewById(R.id.tv_top_0dte_put)
            private val tvPutRate: TextView = itemView.findViewById(R.id.tv_top_0dte_put_ratio)
            private val tvPutVolume: TextView = itemView.findViewById(R.id.tv_top_0dte_put_volume)

            fun bindData(data: ZeroDayToExpireOptions) {
                // When the quote, call or put is missing, binding clears the views and click
                // listeners left from a previous item and stops.
                if (data.underlyingQuote.isNull() || data.call.isNull() || data.put.isNull()) {
                    itemView.setOnClickListener(null)
                    flCall.setOnClickListener(null)
                    flPut.setOnClickListener(null)
                    listOf(tvName, tvLastPrice, tvChange, tvDate, tvCall, tvCallRate, tvCallVolume, tvPut, tvPutRate, tvPutVolume)
                        .forEach { it.text = null }
                    tvChange.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    return
                }

                // The null check above guarantees these three values are present.
                val stockQuote = data.underlyingQuote!!
                val call = data.call!!
                val put = data.put!!

                // Opens the stock detail with symbol and name only, and records a click event
                // tagged with the symbol.
                itemView.setOnClickListener {
                    IQuoteNavigations.startStockDetail(
                        itemView.context,
                        IBContract(stockQuote.symbol, stockQuote.name),
                    )
                    TrackUtils.onActionClick("期权Tab", "末日期权模块点击", mapOf("SymbolName" to stockQuote.symbol))
                }

                tvName.text = stockQuote.symbol
                tvLastPrice.text = NumberUtil.formatPrice(stockQuote.latestPrice, 2, 2)
                // Color follows the sign of latestPrice minus preClose; for example 101.5 against
                // 100 gives 1.5, so the rise color.
                tvLastPrice.setTextColor(ColorConfigs.getColor(stockQuote.latestPrice - stockQuote.preClose))
                tvChange.text = NumberUtil.doubleToSignedPercentageString(stockQuote.ratio)
                tvChange.setTextColor(ColorConfigs.getColor(stockQuote.latestPrice - stockQuote.preClose))
                // The arrow drawable depends on the isRedDown preference, but either way it is
                // tinted with the rise or down color; for example 98 against 100 gives -2 and
                // takes the down branch.
                if (stockQuote.latestPrice - stockQuote.preClose > 0) {
                    val icon = if (KernelPrefs.isRedDown()) {
                        ResourceUtil.getDrawable(R.drawable.ic_arrow_green_up)
                    } else {
                        ResourceUtil.getDrawable(R.drawable.ic_arrow_red_up)
                    }
                    icon.setTint(ColorConfigs.getRiseColor())
                    tvChange.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
                } else if (stockQuote.latestPrice - stockQuote.preClose < 0) {
                    val icon = if (KernelPrefs.isRedDown()) {
                        ResourceUtil.getDrawable(R.drawable.ic_arrow_red_down)
                    } else {
                        ResourceUtil.getDrawable(R.drawable.ic_arrow_green_down)
                    }
                    icon.setTint(ColorConfigs.getDownColor())
                    tvChange.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
                } else {
                    // An unchanged price clears the arrow so a recycled holder does not keep the
                    // previous item's icon.
                    tvChange.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
                // Non-Chinese languages show the weekday first and then the "MMM dd" date; Chinese
                // shows the month-day pattern first and then the weekday.
                tvDate.text = if (LanguageUtil.isNonChinese()) {
                    "${TimeUtil.getWeekString(data.expiry, LanguageUtil.getAppLanguage())}, ${TimeUtil.toString(data.expiry, "MMM dd")}"
                } else {
                    "${TimeUtil.toString(data.expiry, "MM月dd日")} ${TimeUtil.getWeekString(data.expiry, LanguageUtil.getAppLanguage())}"
                }

                // The strike is shown as its default string form after the label.
                tvCall.text = "Call ${call.strike}"
                tvCallRate.text = NumberUtil.doubleToSignedPercentageString(call.changeRate)
                tvCallRate.setTextColor(ColorConfigs.getColor(call.changeRate))
                tvCallVolume.text = NumberUtil.nonNegativeToStringWithUnit(call.volume)
                // Builds a US option contract from the underlying's symbol and name, the expiry
                // formatted as yyyyMMdd in New York time, the call's strike and the CALL right.
                flCall.setOnClickListener {
                    IQuoteNavigations.startOptionDetail(
                        itemView.context, IBContract(
                            stockQuote.symbol,
                            stockQuote.name,
                            Region.US,
                            SecType.OPT,
                            TimeUtil.toString(data.expiry, "yyyyMMdd", "America/New_York"),
                            call.strike,
                            OptRight.CALL
                        ),
                        false
                    )
                }

                // Mirrors the call block with the put's strike, change rate, volume and the PUT
                // right.
                tvPut.text = "Put ${put.strike}"
                tvPutRate.text = NumberUtil.doubleToSignedPercentageString(put.changeRate)
                tvPutRate.setTextColor(ColorConfigs.getColor(put.changeRate))
                tvPutVolume.text = NumberUtil.nonNegativeToStringWithUnit(put.volume)
                flPut.setOnClickListener {
                    IQuoteNavigations.startOptionDetail(
                        itemView.context, IBContract(
                            stockQuote.symbol,
                            stockQuote.name,
                            Region.US,
                            SecType.OPT,
                            TimeUtil.toString(data.expiry, "yyyyMMdd", "America/New_York"),
                            put.strike,
                            OptRight.PUT
                        ),
                        false
                    )
                }
            }
        }
    }

}
