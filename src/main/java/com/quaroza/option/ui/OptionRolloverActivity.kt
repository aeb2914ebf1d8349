/*
 * Lets the user roll an option holding: it shows the held contract as the leg to close, lets the
 * user pick a new contract from an option-chain sheet as the leg to open, and places both legs as
 * one multi-leg order. The holding arrives as JSON in the intent. Each new selection clears the
 * cached strategy, re-renders the open card and bottom bar, and requests a new strategy and fresh
 * quotes. When quotes arrive, the TRADE_OPTION_DETAILS handler refreshes both prices and the net
 * total. Placing the order needs a holding, a selection and a strategy response. A
 * TRADE_PLACE_ORDER_COMPLETE broadcast closes the screen.
 */
package com.quaroza.option.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import base.stock.consts.Event
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.data.contract.ContractLeg
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tools.GsonHelper
import base.stock.tools.LanguageUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.lazyFind
import base.stock.tools.toJson
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import com.quaroza.OptionChainBottomSheetDialog
import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.PlaceOrderParam
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.data.StrategyByOptionsItem
import com.quaroza.quote.data.StrategyByOptionsRequest
import com.quaroza.quote.data.StrategyByOptionsResponse
import com.quaroza.quote.model.OptionModel2
import com.quaroza.quote.option.OptionCalcUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import kotlin.math.pow

/**
 * Screen that pairs a held option (close leg) with a chosen option (open leg) and submits them
 * together as one multi-leg order.
 */
class OptionRolloverActivity : BaseStockActivity() {


    private val vPageAction by lazyFind<TextView>(R.id.page_action)

    /**
     * Built on first access with no locking, so it must first be touched on the main thread after
     * setContentView. The close and open cards share one set of child ids, looked up inside each
     * card's own root.
     */
    private val closeHolder: ViewHolder by lazy(LazyThreadSafetyMode.NONE) {
        ViewHolder(findViewById(R.id.layout_close))
    }

    private val openHolder: ViewHolder by lazy(LazyThreadSafetyMode.NONE) {
        ViewHolder(findViewById(R.id.layout_open))
    }

    private val vBottomLayout by lazyFind<LinearLayout>(R.id.bottom_layout)
    private val vRolloverPriceTag by lazyFind<TextView>(R.id.rollover_price_tag)
    private val vRolloverPrice by lazyFind<TextView>(R.id.rollover_price)
    private val vPlaceOrder by lazyFind<TextView>(R.id.place_order)

    /**
     * Elapsed-realtime stamp from the last onResume; onPause uses it to measure how long the page
     * stayed visible.
     */
    private var resumeTime = 0L

    /**
     * Read from the intent in onCreate. showOptionChainDialog writes the latest cached bid and ask
     * into it before opening the sheet.
     */
    internal var holding: Holding? = null

    /**
     * Open leg picked in the option-chain sheet; null until the user confirms a choice.
     */
    private var contractSelected: IBContract? = null
    /**
     * Strategy for the current holding and selection pair; nulled whenever the selection changes,
     * and placeOrder will not submit without it.
     */
    private var strategyByOptions: StrategyByOptionsResponse? = null

    /**
     * Plain field, so the chain sheet opens automatically at most once per activity instance; a
     * recreated activity starts with false again.
     */
    private var chainDialogShown: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackEnabled(true)
        setTitle(R.string.mobile_comm_common_option_rollover)
        useActionBarTransparent()
        setContentView(R.layout.activity_option_rollover)

        // The holding must be written with the same key by newIntent.
        holding = GsonHelper.fromJson(intent.getStringExtra(INTENT_HOLDING), Holding::class.java)
        holding?.let {
            val vPosition =
                    if (it.position >= 0) R.string.mobile_comm_common_long_1 else R.string.mobile_comm_common_short_1
            val vRight = if (it.right == OptRight.CALL) R.string.mobile_comm_common_call_1 else R.string.mobile_comm_common_put_1
            // Labels are joined with a space when LanguageUtil.isNonChinese() is true and run
            // together otherwise.
            val vAction = if (LanguageUtil.isNonChinese()) " " else ""
            vPageAction.text =
                    "${ResourceUtil.getString(vPosition)}$vAction${ResourceUtil.getString(vRight)}$vAction${ResourceUtil.getString(R.string.mobile_comm_common_roll)}"
        } ?: run {
            vPageAction.text = ""
        }


        // Rendering at creation time uses whatever quotes are already cached; missing prices show
        // as NaN-based output until TRADE_OPTION_DETAILS arrives.
        renderClose()
        renderOpen()

        openHolder.vSelect.setOnClickListener {
            if (ViewUtil.isFastClick(false)) return@setOnClickListener
            showOptionChainDialog()
            // The tracking event name depends on whether a contract is already selected at tap
            // time.
            TrackUtils.onActionClick("", if (contractSelected != null) "edit_selection" else "select_new_option")
        }

        renderBottom()

        vPlaceOrder.setOnClickListener {
            if (ViewUtil.isFastClick(false)) return@setOnClickListener
            placeOrder()
            TrackUtils.onActionClick("", "place_rollover_order")
        }

        // Registered here and unregistered in onDestroy, so an order completion finishes the
        // screen even while it is paused.
        BroadcastUtil.registerReceiver(Event.TRADE_PLACE_ORDER_COMPLETE, broadcastReceiver)
    }

    override fun onResume() {
        super.onResume()
        resumeTime = SystemClock.elapsedRealtime()
        // Called from both onResume and onWindowFocusChanged because the sheet needs the RESUMED
        // state and window focus together, and either one may arrive last.
        autoShowOptionChainDialog()
    }

    override fun onPause() {
        super.onPause()
        // Only counts a page view when at least 3 seconds passed since the last resume, so quick
        // flashes through the screen are not tracked.
        if (SystemClock.elapsedRealtime() - resumeTime > 3_000) {
            TrackUtils.onPageView("rollover_pageview", TrackPageUtils.getSourcePagePosition(this))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastUtil.unregisterReceiver(broadcastReceiver)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        autoShowOptionChainDialog()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Same event name that loadOptionsQuote hands to the quote service, so each quote load
        // ends in a refresh of both card prices and the net rollover total.
        registerEvent(Event.TRADE_OPTION_DETAILS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateClosePrice()
                updateOpenPrice()
                renderBottom()
            }
        })
    }

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == Event.TRADE_PLACE_ORDER_COMPLETE.name) {
                finish()
            }
        }
    }

    /**
     * Sends only the contracts whose isOption is true. If neither qualifies, an empty list is
     * still sent.
     */
    private fun loadOptionsQuote() {
        if (holding == null && contractSelected == null) return
        val options = ArrayList<IBContract>()
        holding?.let { if (it.isOption) options.add(it) }
        contractSelected?.let { if (it.isOption) options.add(it) }
        KernelService.getQuoteService().loadOptionsQuote(options, Event.TRADE_OPTION_DETAILS)
    }

    private fun getStrategyByOptions() {
        if (holding != null && contractSelected != null) {
            // Reference kept so the response can be matched by identity (===) against the
            // selection current when it returns.
            val requested = contractSelected
            OptionModel2.getStrategyByOptions(StrategyByOptionsRequest(
                items = listOf(
                    StrategyByOptionsItem.from(holding!!, getCloseAction()),
                    StrategyByOptionsItem.from(contractSelected!!, getOpenAction())
                )
            )).scheduleUIResumed(this).whenComplete { t, e ->
                if (e == null) {
                    // Only a response with ret == 0 for the still-selected contract is kept; on
                    // error or a nonzero ret the strategy stays null and placeOrder fetches again.
                    if (t.ret == 0 && contractSelected === requested) {
                        strategyByOptions = t
                    }
                }
            }
        } else {
            // With either leg missing there is no pair, so any old strategy is dropped.
            strategyByOptions = null
        }
    }

    private fun autoShowOptionChainDialog() {
        if (!chainDialogShown) {
            // Both conditions must hold at once; chainDialogShown is set before showing so a later
            // focus or resume callback does not open a second sheet.
            if ((lifecycle.currentState == Lifecycle.State.RESUMED) && hasWindowFocus()) {
                chainDialogShown = true
                showOptionChainDialog()
            }
        }
    }

    private fun showOptionChainDialog() {
        // Without a holding no sheet opens, so the open leg can never be chosen.
        holding?.let {
            KernelService.getQuoteService().getOptionDetail(it.key)?.let { optionDtl ->
                it.askPrice = optionDtl.askPrice
                it.bidPrice = optionDtl.bidPrice
            }
            OptionChainBottomSheetDialog(it, getCloseAction(), contractSelected).run {
                onConfirmListener = { _, ibContract ->
                    if (this@OptionRolloverActivity.contractSelected?.fullSymbol != ibContract.fullSymbol) {
                        this@OptionRolloverActivity.contractSelected = ibContract
                        // Cleared before anything else so placeOrder cannot submit the old pair's
                        // strategy while the new request is pending.
                        strategyByOptions = null
                        renderOpen()
                        renderBottom()
                        getStrategyByOptions()
                        loadOptionsQuote()
                    }
                }
                show(supportFragmentManager, "")
            }
        }
    }

    /**
     * Only a strictly positive position is closed by selling; zero, a negative position or a
     * missing holding gives BUY.
     */
    private fun getCloseAction(): OrderOrientation {
        return if ((holding?.position ?: 0L) > 0) OrderOrientation.SELL else OrderOrientation.BUY
    }

    private fun getOpenAction(): OrderOrientation {
        // Always the opposite of the close action, so the two legs point in opposite directions.
        return if (getCloseAction() == OrderOrientation.BUY) OrderOrientation.SELL else OrderOrientation.BUY
    }

    /**
     * 到期日加 9.5 小时后剩余的天数, 不足一天按一天算
     */
    private fun getExpiration(contract: Contract): Long {
        // Example: expiry plus 9.5 h minus server time of 36 h gives day = 1 with a 12 h
        // remainder, so 2 is returned; exactly 48 h returns 2; any delta of zero or less returns
        // 0.
        val fakeExpiry = contract.expiryLong + DateUtils.HOUR_IN_MILLIS * 19 / 2
        val delta = fakeExpiry - QuoteTime.serverTime
        if (delta <= 0) return 0
        val day = delta / DateUtils.DAY_IN_MILLIS
        return if ((delta % DateUtils.DAY_IN_MILLIS != 0L)) day + 1 else day
    }

    /**
     * Turns the scaled integer position into a decimal, e.g. position 300 with positionScale 2
     * gives 300 × 0.01 = 3.0, formatted with 2 places; with no holding it returns "--".
     */
    private fun getPositionString(pos: Holding? = holding): String {
        return pos?.let { holding ->
            NumberUtil.formatNumber(
                holding.position * (0.1).pow(holding.positionScale.toDouble()),
                holding.positionScale,
                true
            )
        }
            ?: "--"
    }

    /**
     * Reads only the cached option detail. With no cached detail it returns NaN, which flows into
     * formatPrice and into the rollover total.
     */
    private fun getCurrenctPrice(contract: Contract): Double {
        return KernelService.getQuoteService().getOptionDetail(contract.key)?.let {
            OptionCalcUtils.calcTargetPrice(
                it.bidPrice,
                it.askPrice
            )
        } ?: Double.NaN
    }

    /**
     * Fills the close card from the holding. The action label and color come from getCloseAction
     * whether or not a holding exists.
     */
    private fun renderClose() {
        val holding: Holding? = holding

        val viewHolder = closeHolder
        val closeAction = getCloseAction()

        viewHolder.vAction.setText(if (closeAction == OrderOrientation.SELL) R.string.mobile_comm_common_sell_to_close else R.string.mobile_comm_common_buy_to_close)
        viewHolder.vAction.setTextColor(closeAction.displayColor)

        holding?.let {
            viewHolder.vName.text = it.nameString
            viewHolder.vLayoutSymbol.visible()

            UIUtils.setRegionIcon(viewHolder.vRegion, it.region)
            viewHolder.vSymbol.text = "${it.expiry} ${it.strike}"
            viewHolder.vExpiration.text =
                    "${getExpiration(it)} ${ResourceUtil.getString(R.string.mobile_comm_common_days)}"
            viewHolder.vPositions.text = getPositionString(it)
            viewHolder.vCurrentPrice.text = it.formatPrice(getCurrenctPrice(it))
        } ?: run {
            viewHolder.vName.text = "--"
            viewHolder.vLayoutSymbol.gone()

            viewHolder.vExpiration.text = "--"
            viewHolder.vPositions.text = "--"
            viewHolder.vCurrentPrice.text = "--"
        }

        // The select/edit block belongs only to the open card, so it is always hidden here.
        viewHolder.vLayoutAdd.gone()
    }

    /**
     * Fills the open card in one of two states: a selected contract with details and an edit
     * button, or just the holding's name with a select button and hint.
     */
    private fun renderOpen() {
        val holding: Holding? = holding
        val contract: IBContract? = contractSelected

        val viewHolder = openHolder
        val openAction = getOpenAction()

        viewHolder.vAction.setText(if (openAction == OrderOrientation.SELL) R.string.mobile_comm_common_sell_to_open else R.string.mobile_comm_common_buy_to_open)
        viewHolder.vAction.setTextColor(openAction.displayColor)


        contract?.let {
            viewHolder.vName.text = it.nameString
            viewHolder.vLayoutSymbol.visible()

            UIUtils.setRegionIcon(viewHolder.vRegion, it.region)
            viewHolder.vSymbol.text = "${it.expiry} ${it.strike}"
            viewHolder.vLayoutDetail.visible()
            viewHolder.vExpiration.text =
                    "${getExpiration(it)} ${ResourceUtil.getString(R.string.mobile_comm_common_days)}"
            // Uses the holding's position, not the selected contract's, because placeOrder sizes
            // the order with the holding's scaledPosition.
            viewHolder.vPositions.text = getPositionString()
            viewHolder.vCurrentPrice.text = it.formatPrice(getCurrenctPrice(it))

            viewHolder.vLayoutAdd.visible()
            viewHolder.vSelectTips.gone()
            viewHolder.vSelect.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_option_rollover_edit,
                0,
                0,
                0
            )
            viewHolder.vSelect.setText(R.string.mobile_comm_common_edit_selection)
            viewHolder.vSelectSpace.gone()
        } ?: run {
            viewHolder.vName.text = holding?.nameString ?: "--"
            viewHolder.vLayoutSymbol.gone()

            viewHolder.vLayoutDetail.gone()

            viewHolder.vLayoutAdd.visible()
            viewHolder.vSelectTips.visible()
            viewHolder.vSelect.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_option_rollover_add,
                0,
                0,
                0
            )
            viewHolder.vSelect.setText(R.string.mobile_comm_common_select_new_option)
            viewHolder.vSelectSpace.visible()
        }
    }

    /**
     * Updates only the price text, leaving the rest of the card as last rendered.
     */
    private fun updateClosePrice() {
        holding?.let { closeHolder.vCurrentPrice.text = it.formatPrice(getCurrenctPrice(it)) }
    }

    private fun updateOpenPrice() {
        contractSelected?.let {
            openHolder.vCurrentPrice.text = it.formatPrice(getCurrenctPrice(it))
        }
    }

    /**
     * The bottom bar exists only when both legs are known.
     */
    private fun renderBottom() {
        val holding: Holding? = holding
        val contract: IBContract? = contractSelected
        if (holding != null && contract != null) {
            vBottomLayout.visible()

            // Each leg's current price is multiplied by the sign() of its order direction and the
            // two are summed. A missing quote on either leg makes the sum NaN.
            val enterPrice = getCurrenctPrice(contract) * getOpenAction().sign()
                    .toDouble() + getCurrenctPrice(holding) * getCloseAction().sign().toDouble()
            if (!enterPrice.isNaN()) {
                when {
                    // A positive total is labeled debit and a negative one credit; each gets its
                    // own color from ColorConfigs.
                    enterPrice > 0 -> {
                        vRolloverPriceTag.background =
                            RoundedRectColorDrawable(
                                Color.TRANSPARENT,
                                DensityUtil.dp2px(2f),
                                ColorConfigs.getColor(-1.0),
                                DensityUtil.dp2px(0.5f)
                            )
                        vRolloverPriceTag.setTextColor(ColorConfigs.getColor(-1.0))
                        vRolloverPriceTag.text = ResourceUtil.getString(R.string.mobile_comm_common_debit)
                    }
                    enterPrice < 0 -> {
                        vRolloverPriceTag.background =
                            RoundedRectColorDrawable(
                                Color.TRANSPARENT,
                                DensityUtil.dp2px(2f),
                                ColorConfigs.getColor(1.0),
                                DensityUtil.dp2px(0.5f)
                            )
                        vRolloverPriceTag.setTextColor(ColorConfigs.getColor(1.0))
                        vRolloverPriceTag.text = ResourceUtil.getString(R.string.mobile_comm_common_credit)
                    }
                    else -> {
                        vRolloverPriceTag.background =
                            RoundedRectColorDrawable(
                                Color.TRANSPARENT,
                                DensityUtil.dp2px(2f),
                                ColorConfigs.getColor(-1.0),
                                DensityUtil.dp2px(0.5f)
                            )
                        vRolloverPriceTag.setTextColor(ColorConfigs.getColor(-1.0))
                        vRolloverPriceTag.text = ResourceUtil.getString(R.string.mobile_comm_common_debit)
                    }
                }

                vRolloverPriceTag.visible()
                // Only the magnitude is shown, e.g. a total of -0.7 shows 0.70 next to the credit
                // tag.
                vRolloverPrice.text = NumberUtil.formatNumber(Math.abs(enterPrice), 2)
            } else {
                // With no usable total, the tag is hidden and the price shows "--".
                vRolloverPriceTag.gone()
                vRolloverPrice.text = "--"
            }

        } else {
            vBottomLayout.gone()
        }
    }

    private fun placeOrder() {
        if (holding != null && contractSelected != null) {
            // If the strategy has not loaded yet, this only starts a new request and returns; the
            // user must tap again once it has arrived.
            val strategy = strategyByOptions ?: let {
                getStrategyByOptions()
                return
            }

            // Builds a multi-leg contract whose key and name come from the strategy response. The
            // close leg comes first and the open leg second, each tagged with its direction's
            // name.
            val contract = IBContract().apply {
                secType = SecType.MLEG
                mlegKey = strategy.strategy?.strategyKey
                mlegName = strategy.strategy?.name
                mlegLegs = listOf(
                    ContractLeg(holding!!).apply { direction = getCloseAction().name },
                    ContractLeg(contractSelected!!).apply { direction = getOpenAction().name }
                )
            }

            // Either permission check can stop the order here, before trade verification starts.
            if (KernelService.getAccountService().isTradePermissionLimited(this)) return
            if (ITradeNavigations.isOauthTradePermissionLimited(this, contract)) return

            ITradeNavigations.verifyTrade(this) {
                ITradeNavigations.startPlaceOrder(
                    this@OptionRolloverActivity, PlaceOrderParam.build {
                        this.contract = contract
                        // Quantity is the held scaledPosition, so the new leg is sized to match
                        // the position being closed.
                        this@OptionRolloverActivity.holding?.let { quantity = it.scaledPosition }
                    }
                )
            }
        }
    }

    companion object {
        private const val INTENT_HOLDING = "INTENT_HOLDING"

        /**
         * Serializes the holding to JSON under INTENT_HOLDING; onCreate reads it back with
         * GsonHelper.
         */
        fun newIntent(context: Context, holding: Holding): Intent {
            return Intent(context, OptionRolloverActivity::class.java).apply {
                putExtra(INTENT_HOLDING, holding.toJson())
            }
        }
    }

    /**
     * Each view is looked up inside the given card root. Both layout_close and layout_open must
     * contain every one of these ids, because a missing one fails when it is assigned to its
     * non-null property.
     */
    inner class ViewHolder(val itemView: View) {
        val vAction: TextView = itemView.findViewById(R.id.action)
        val vName: TextView = itemView.findViewById(R.id.name)
        val vLayoutSymbol: View = itemView.findViewById(R.id.layout_symbol)
        val vRegion: ImageView = itemView.findViewById(R.id.region)
        val vSymbol: TextView = itemView.findViewById(R.id.symbol)
        val vLayoutDetail: LinearLayout = itemView.findViewById(R.id.layout_detail)
        val vExpiration: TextView = itemView.findViewById(R.id.expiration)
        val vPositions: TextView = itemView.findViewById(R.id.positions)
        val vCurrentPrice: TextView = itemView.findViewById(R.id.current_price)
        val vLayoutAdd: LinearLayout = itemView.findViewById(R.id.layout_add)
        val vSelectTips: View = itemView.findViewById(R.id.select_tips)
        val vSelect: TextView = itemView.findViewById(R.id.select)
        val vSelectSpace: Space = itemView.findViewById(R.id.select_space)
    }
}
