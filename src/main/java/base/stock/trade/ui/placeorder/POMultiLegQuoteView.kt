/*
 * A vertical quote header for the order screen that shows the contract's name, region icon and
 * price line, a bond bid/ask row with yields and market status, and, for multi-leg contracts, a
 * collapsible panel with the underlying's quote and one row per leg. setData stores the contract,
 * ties broadcast handling to the host activity's lifecycle, renders the name and requests stock
 * and option details. The STOCK_DETAIL_DATA and OPTION_DETAIL_FUNDAMENTAL_DATA broadcasts then
 * refresh the underlying line and rebind the leg rows from the quote service cache. setDetail
 * caches the market snapshot that getName, getPrice and getPriceTextColor read. onResume and
 * onPause subscribe and unsubscribe the quote keys built from the current contract.
 */
package base.stock.trade.ui.placeorder

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.data.contract.ContractLeg
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.ViewBroadCastHelper
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.MlegMarket
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView
import com.quaroza.stock.utils.UIUtils

/**
 * Acts as its own broadcast registrar and activity-state listener, so the helper created below
 * calls registerEvent, onResume and onPause on this view.
 */
class POMultiLegQuoteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs), ViewBroadCastHelper.OnRegisterEvent, ViewBroadCastHelper.ActivityStateListener {

    private val vLayoutNamePrice by lazyFind<ViewGroup>(R.id.layout_name_price)
    private val vLayoutContractName by lazyFind<ViewGroup>(R.id.layout_contract_name)
    private val viconDelay by lazyFind<View>(R.id.imv_label_delay)
    private val vContractName by lazyFind<TextView>(R.id.contract_name)
    private val vContractRegion by lazyFind<ImageView>(R.id.contract_region)
    val vTextProfitAndLossCurve by lazyFind<TextView>(R.id.text_profit_and_loss_curve)
    private val vContractPrice by lazyFind<TextView>(R.id.contract_price)

    private val vLayoutExtra by lazyFind<ViewGroup>(R.id.layout_extra)
    private val vLayoutMleg by lazyFind<ViewGroup>(R.id.layout_mleg)

    private val vLegs by lazyFind<FullHeightRecyclerView>(R.id.legs)
    /**
     * Created with the view because it is an inner class: its view holders call the outer
     * getDetail to look up each leg's cached quote.
     */
    private val adapter = Adapter()

    private val vStock by lazyFind<TextView>(R.id.stock)
    private val vStockLatestPrice by lazyFind<TextView>(R.id.stock_latest_price)

    private val vHandle by lazyFind<View>(R.id.handle)
    private val vHandleIcon by lazyFind<ImageView>(R.id.handle_icon)

    /**
     * Property initializers and this block run in declaration order, so this block must not touch
     * viewBroadCastHelper, contract or detail, which are initialized further down.
     */
    init {
        orientation = VERTICAL
        // The view fields are looked up by id among this view's children, so inflation has to
        // happen before any of them is first read.
        LayoutInflater.from(context).inflate(R.layout.view_po_multi_leg_quote, this)

        vLegs.layoutManager = LinearLayoutManager(context)
        vLegs.adapter = adapter
        vHandle.setOnClickListener {
            // The new state is the inverse of the panel's current visibility: a hidden panel
            // expands and a shown one collapses.
            setExpand(!vLayoutMleg.isVisible)

            // The click is tracked only when an Activity is found up the context chain; the pro
            // event name is used when the page position equals the literal, otherwise the lite
            // one.
            val activity = it.context.findActivity<Activity>()
            if (activity != null) {
                val analytics = TrackPageUtils.getPagePosition(activity)
                TrackUtils.onActionClick(
                        analytics,
                        if (analytics == "pro版下单页") "complex_order_quote_show_hide_pro"
                        else "complex_order_quote_show_hide_lite"
                )
            }
        }
    }

    /**
     * Expanded shows the leg panel with an up arrow; collapsed hides it with a down arrow.
     */
    fun setExpand(expand: Boolean) {
        if (expand) {
            vLayoutMleg.visible()
            vHandleIcon.setImageDrawable(ResourceUtil.getDrawableFromAttr(vHandleIcon, R.attr.arrowUpIcon3))
        } else {
            vLayoutMleg.gone()
            vHandleIcon.setImageDrawable(ResourceUtil.getDrawableFromAttr(vHandleIcon, R.attr.arrowDownIcon3))
        }
    }

    /**
     * Entry point for a new contract; detail is optional and is applied last so the price line
     * matches the contract just set.
     */
    fun setData(data: IBContract?, detail: StockMarket?) {
        val activity = context.findActivity<AppCompatActivity>()
        // Broadcast handling is tied to the host activity's lifecycle through the helper; a host
        // that is not an AppCompatActivity skips this.
        activity?.lifecycle?.let {
            registerLifeCycle(it)
        }
        this.contract = data
        // Runs before any detail is applied, so a bond's name is empty here until setDetail
        // renders it again.
        renderName()

        if (data != null && data.isMLEG()) {
            vLayoutExtra.visible()

            // The underlying is taken from the first leg only; the other legs are assumed to share
            // it.
            val symbol = data.mlegLegs?.firstOrNull()?.stockSymbol

            adapter.setData(data.mlegLegs)
            vStock.text = symbol
            var stock = KernelService.getQuoteService().getStockDetail(symbol)
            val optionKey = contract?.mlegLegs?.firstOrNull()?.key
            val optionIndex = optionKey?.let { KernelService.getQuoteService().getOptionDetail(it) }
            // Index options and old options carry their own underlying quotes, so the first of
            // those replaces the plain stock lookup.
            if (optionIndex != null && (optionIndex.isIndexOption || optionIndex.isOld)) {
                if (optionIndex.stockQuotes.isNotEmpty()) stock = optionIndex.stockQuotes[0]
            }
            stock?.let {
                vStock.text = it.nameCN
                vStockLatestPrice.text = "${it.latestPriceString}  ${it.changeString}  ${it.changeRatioString}"
                vStockLatestPrice.setTextColor(it.changeColor)
            }
            symbol?.let {
                // The reply arrives as STOCK_DETAIL_DATA, which registerEvent routes to
                // updateStock.
                KernelService.getQuoteService().loadStockDetailData(IBContract(it, ""), Event.STOCK_DETAIL_DATA)
            }
            // One request per leg; each reply arrives as OPTION_DETAIL_FUNDAMENTAL_DATA and
            // rebinds all leg rows.
            data.mlegLegs?.forEach {
                KernelService.getQuoteService().loadOptionDetailData(IBContract(it), Event.OPTION_DETAIL_FUNDAMENTAL_DATA)
            }
        } else {
            vLayoutExtra.gone()
        }

        // A null contract counts as not a bond, so the bid/ask row is hidden.
        vBondAskBidLayout.visibleOrGone(data?.isBond().orFalse())

        // A null detail leaves the previously cached detail and its rendering in place.
        if (detail != null) {
            setDetail(detail)
        }
    }

    /**
     * View height, so it reads 0 until the layout has been measured and laid out.
     */
    val namePriceHeight get() = vLayoutNamePrice.height

    /**
     * Set only by setData; read by the name, region, price, subscription key and broadcast paths.
     */
    private var contract: IBContract? = null
    private fun renderName() {
        vContractName.text = getName()

        val regionResId = getRegionResId()
        if (regionResId != null) {
            regionResId.let {
                vContractRegion.visible()
                vContractRegion.setImageResource(it)
            }
        } else {
            vContractRegion.gone()
        }

        // Multi-leg, option and bond names use 16sp text; everything else, including no contract,
        // uses 20sp.
        if (contract?.isMLEG() == true || contract?.isOption() == true || contract?.isBond() == true) {
            vContractName.textSize = 16.0f
        } else {
            vContractName.textSize = 20.0f
        }
    }

    /**
     * A multi-leg contract uses its combined legs key, a bond uses the cached detail's name, and
     * anything else uses fullSymbol; each falls back to an empty string.
     */
    fun getName(): String {
        val c = contract ?: return ""
        if (c.isMLEG()) {
            return c.mlegsKey()
        } else if (c.isBond()) {
            return detail?.nameCN ?: ""
        }
        return c.fullSymbol ?: ""
    }

    /**
     * A null result hides the region icon; multi-leg contracts never show one, and digital
     * currencies pick the HK icon when the trade service reports isTBHK.
     */
    fun getRegionResId(): Int? {
        val c = contract ?: return null
        return when {
            c.isDigiccy() -> {
                if (KernelService.getTradeService().isTBHK()) {
                    R.drawable.ic_region_digiccy_hk
                } else {
                    R.drawable.ic_region_digiccy
                }
            }
            c.isMLEG() -> {
                null
            }
            else -> {
                UIUtils.getRegionImageRes(c.region)
            }
        }
    }

    /*
        标的行情
     */
    private var detail: StockMarket? = null
    private val vMarketStatus by lazyFind<AppCompatTextView>(R.id.market_status)
    private val vBondAskBidLayout by lazyFind<View>(R.id.bond_ask_bid_layout)
    private val vBondBidPrice by lazyFind<AppCompatTextView>(R.id.bond_bid_price)
    private val vBondBidYield by lazyFind<AppCompatTextView>(R.id.bond_bid_yield)
    private val vBondAskPrice by lazyFind<AppCompatTextView>(R.id.bond_ask_price)
    private val vBondAskYield by lazyFind<AppCompatTextView>(R.id.bond_ask_yield)

    /**
     * Caches the snapshot before rendering because getPrice and getPriceTextColor read the field
     * rather than the parameter.
     */
    fun setDetail(detail: StockMarket?) {
        this.detail = detail
        // The delay badge shows only for a non-null, delayed snapshot.
        viconDelay.visibleOrGone(detail != null && detail.isDelayed())
        // A bond's name comes from the detail, so it must be rendered again once the detail
        // arrives.
        if (contract?.isBond().orFalse()) {
            renderName()
        }
        detail?.also {
            when (it) {
                is StockDetail -> {
                    if (it.isBond) {
                        vContractPrice.gone()
                        vBondBidPrice.text = it.bidPriceString
                        // Yields are formatted to three decimals with a percent sign, and
                        // ColorConfigs picks the color from the yield value itself.
                        vBondBidYield.text = NumberUtil.formatNumber(it.bidYield, 3, 3, false) + "%"
                        vBondBidYield.setTextColor(ColorConfigs.getColor(it.bidYield))
                        vBondAskPrice.text = it.askPriceString
                        vBondAskYield.text = NumberUtil.formatNumber(it.askYield, 3, 3, false) + "%"
                        vBondAskYield.setTextColor(ColorConfigs.getColor(it.askYield))
                    } else {
                        vContractPrice.visible()
                        vContractPrice.setTextColor(getPriceTextColor())
                        // Session checks run in order, so an overnight snapshot wins over a
                        // pre-market or post-market one; the normal session falls through to the
                        // last-price label.
                        vContractPrice.text = when {
                            it.isOvernightTrading -> "${ResourceUtil.getString(R.string.mobile_comm_common_overnight)}:  ${getPrice()}"
                            it.isPreMarket -> ResourceUtil.getString(R.string.common_prex, " ${getPrice()}")
                            it.isPostMarket -> ResourceUtil.getString(R.string.common_postx, " ${getPrice()}")
                            else -> ResourceUtil.getString(R.string.common_last_s, " ${getPrice()}")
                        }
                    }
                }
                is MlegMarket -> {
                    // Multi-leg snapshots are labelled as a mid price rather than a last price.
                    vContractPrice.setTextColor(getPriceTextColor())
                    vContractPrice.text = "${ResourceUtil.getString(R.string.mobile_comm_common_mid_price)}:  ${getPrice()}"
                }
                else -> {
                    vContractPrice.setTextColor(getPriceTextColor())
                    vContractPrice.text = ResourceUtil.getString(R.string.common_last_s, " ${getPrice()}")
                }
            }

            // The market status line is shown only for bonds; every other snapshot hides it.
            if (it.isBond) {
                var status: String? = it.marketStatus
                if (it is StockDetail) {
                    // Trading time is judged against the server clock; inside it a clock icon is
                    // shown and the first open/close pair is appended in New York time, where the
                    // H:mm pattern gives a value such as 9:30.
                    if (it.isInTradingTime(BaseQuoteTime.serverTime)) {
                        ViewUtil.setTextViewDrawable(vMarketStatus, ResourceUtil.getDrawableFromTheme(context, R.attr.icClock), 0)
                        it.openAndCloseTimeArray?.firstOrNull()?.let { times ->
                            if (times.size >= 2) {
                                val start = TimeUtil.toString(times[0], "H:mm", "America/New_York")
                                val end = TimeUtil.toString(times[1], "H:mm", "America/New_York")
                                val timezone = ResourceUtil.getString(R.string.mobile_comm_common_est_time)
                                status += " ($start~$end $timezone)"
                            }
                        }
                    } else {
                        ViewUtil.setTextViewDrawable(vMarketStatus, ResourceUtil.getDrawableFromTheme(context, R.attr.icClose), 0)
                    }
                }

                vMarketStatus.text = status
                vMarketStatus.visible()
            } else {
                vMarketStatus.gone()
            }
        }
    }

    @ColorInt
    fun getPriceTextColor(): Int {
        return detail?.let {
            when (it) {
                is StockDetail -> if(it.isBond) ColorConfigs.getColor(it.ytm) else it.realChangeColor
                is MlegMarket -> it.midChangeColor
                else -> it.getChangeColor()
            }
        } ?: 0
    }

    /**
     * Bonds show only the ask price; other snapshots join price, change and change ratio with two
     * spaces, and no snapshot gives an empty string.
     */
    fun getPrice(): String {
        return detail?.let {
            when (it) {
                is StockDetail -> if(it.isBond){
                    it.askPriceString
                }else{
                    "${it.realLatestPriceString}  ${it.realChangeString}  ${it.realChangeRatioString}"
                }
                is MlegMarket -> "${it.midPriceString}  ${it.midChangeString}  ${it.midChangeRatioString}"
                else -> "${it.latestPriceString}  ${it.changeString}  ${it.changeRatioString}"
            }
        }.orEmpty()
    }

    /**
     * Rows come from setData's leg list and are rebound in full whenever leg directions flip or
     * option details arrive.
     */
    inner class Adapter : RecyclerArrayAdapter<ContractLeg, Adapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.item_po_multi_leg_quote))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(get(position))
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val vSide = itemView.findViewById<TextView>(R.id.side)
            private val vContract = itemView.findViewById<TextView>(R.id.contract)
            private val vAsk = itemView.findViewById<TextView>(R.id.ask)
            private val vBid = itemView.findViewById<TextView>(R.id.bid)
            private val vLatest = itemView.findViewById<TextView>(R.id.latest)

            fun bind(data: ContractLeg?) {
                data?.let {
                    // The side text combines the direction's short text with the leg size, colored
                    // by the direction's display color.
                    val side = OrderOrientation.get(it.direction)
                    vSide.text = "${side.shortText()} ${it.size}"
                    vSide.setTextColor(side.displayColor)

                    vContract.text = "${it.expiry} ${it.strike} ${it.getRightString()}"

                    // Reads only the cached quote; before the detail load answers, the row shows
                    // "--" in the theme's primary text color.
                    val detail = getDetail(it)
                    detail?.also {
                        vAsk.text = it.askPriceString
                        vAsk.setTextColor(it.askColor)
                        vBid.text = it.bidPriceString
                        vBid.setTextColor(it.bidColor)
                        vLatest.text = it.latestPriceString
                        vLatest.setTextColor(it.changeColor)
                    } ?: run {
                        vAsk.text = "--"
                        vAsk.setTextColor(ResourceUtil.getColorFromTheme(vAsk.context, android.R.attr.textColorPrimary))
                        vBid.text = "--"
                        vBid.setTextColor(ResourceUtil.getColorFromTheme(vBid.context, android.R.attr.textColorPrimary))
                        vLatest.text = "--"
                        vLatest.setTextColor(ResourceUtil.getColorFromTheme(vBid.context, android.R.attr.textColorPrimary))
                    }
                }
            }

        }

    }

    /**
     * Only a manual selection on a multi-leg contract acts: each leg flips in place, with BUY
     * becoming SELL and any other direction becoming BUY, so legs BUY and SELL become SELL and
     * BUY.
     */
    fun onOrderOrientationSelected(orderOrientation: OrderOrientation, byHand: Boolean) {
        if (byHand && contract?.isMLEG() == true) {
            contract?.mlegLegs?.forEach { leg ->
                leg.direction = when (OrderOrientation.get(leg.direction)) {
                    OrderOrientation.BUY -> {
                        OrderOrientation.SELL.name
                    }
                    else -> {
                        OrderOrientation.BUY.name
                    }
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Options and stocks are looked up by key in the quote cache; any other contract type, or
     * null, yields no quote.
     */
    private fun getDetail(contract: Contract?): StockMarket? {
        return when {
            contract?.isOption() == true -> {
                KernelService.getQuoteService().getOptionDetail(contract.key)
            }
            contract?.isStock() == true -> {
                KernelService.getQuoteService().getStockDetail(contract.key)
            }
            else -> {
                null
            }
        }
    }

    /**
     * isOption marks a call from the option-detail broadcast; non-multi-leg contracts are ignored.
     */
    private fun updateStock(isOption: Boolean = false) {
        if(contract?.isMLEG().orFalse()) {
            // True only when the first leg's cached option is a US option marked old; a missing
            // option counts as false.
            val isOldStock = contract?.mlegLegs?.firstOrNull()?.let {
                KernelService.getQuoteService().getOptionDetail(it.key)?.let { option ->
                    option.isUs && option.isOld
                }
            }.orFalse()

            // The option broadcast takes the underlying from an old option's own quotes, and the
            // stock broadcast uses the stock detail only for options that are not old; the other
            // two combinations start from null.
            var mStock: StockMarket? = if(isOption && isOldStock){
                contract?.mlegLegs?.firstOrNull()?.let {
                    KernelService.getQuoteService().getOptionDetail(it.key)?.stockQuotes?.firstOrNull()
                }
            }else if(!isOption && !isOldStock){
                contract?.mlegLegs?.firstOrNull()?.let { KernelService.getQuoteService().getStockDetail(it.stockSymbol) }
            } else null

            val option = contract?.mlegLegs?.firstOrNull()?.key?.let { KernelService.getQuoteService().getOptionDetail(it) }
            // As in setData, index and old options override the choice with their first underlying
            // quote.
            if (option != null && (option.isIndexOption || option.isOld)) {
                if (option.stockQuotes.isNotEmpty()) mStock = option.stockQuotes[0]
            }

            // A null result leaves the previous underlying text in place.
            mStock?.let {
                vStock.text = it.nameCN
                vStockLatestPrice.text = "${it.latestPriceString}  ${it.changeString}  ${it.changeRatioString}"
                vStockLatestPrice.setTextColor(it.changeColor)
            }
        }
    }

    /**
     * Both receivers are registered through the helper, which ties them to the lifecycle given in
     * registerLifeCycle.
     */
    override fun registerEvent() {
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateStock()
            }
        })

        viewBroadCastHelper.registerEvent(Event.OPTION_DETAIL_FUNDAMENTAL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Leg rows and the underlying line are refreshed only for multi-leg contracts.
                if(contract?.isMLEG().orFalse()) {
                    adapter.notifyDataSetChanged()
                    updateStock(true)
                }
            }
        })
    }

    private val viewBroadCastHelper = ViewBroadCastHelper(this, this)

    override fun registerLifeCycle(lifecycle: Lifecycle) {
        viewBroadCastHelper.registerLifeCycle(lifecycle)
    }

    /**
     * Keys are rebuilt from the current contract, so subscriptions follow whichever contract is
     * set when the activity resumes.
     */
    override fun onResume() {
        keys().forEach {
            KernelService.getQuoteService().subStockDetail(it)
        }
    }

    override fun onPause() {
        keys().forEach {
            KernelService.getQuoteService().unsubStockDetail(it)
        }
    }

    /**
     * Collects each leg's option key or plain key, skipping nulls, then the first leg's non-empty
     * stock symbol and, for a bond, its symbol; two option legs on one underlying give three keys,
     * and duplicates are not removed.
     */
    private fun keys(): List<String> {
        val keys = mutableListOf<String>()
        contract?.mlegLegs?.forEach {
            (if (it.isOption) it.optionKey else it.key)?.also(keys::add)
        }

        contract?.mlegLegs?.firstOrNull()?.stockSymbol?.takeIf { !it.isNullOrEmpty() }?.also { symbol ->
            keys.add(symbol)
        }

        if(contract?.isBond().orFalse()){
            keys.add(contract!!.symbol)
        }

        return keys
    }

    // Walks the context wrapper chain until a context of the requested activity type is found.
    private inline fun <reified T : Activity> Context.findActivity(): T? {
        // Each step moves to a ContextWrapper's base context; a context that is not a wrapper ends
        // the search with null.
        var current: Context? = unwrapTigerContext()
        while (current != null) {
            // Subclasses match too, so asking for Activity also accepts an AppCompatActivity.
            if (T::class.java.isAssignableFrom(current.javaClass)) {
                return current as T
            }
            current = (current as? ContextWrapper)?.baseContext?.unwrapTigerContext()
        }
        return null
    }
}
