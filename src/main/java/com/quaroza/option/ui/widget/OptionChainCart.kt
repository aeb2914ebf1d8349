/*
 * Shows the option-chain selection as a cart: the legs of the chosen strategy, a header with name
 * and direction controls, and live bid/ask for the whole combo. A strategy object chosen by
 * setStrategy decides how update() and reset() fill the header and list, and how CartHolder binds
 * each row. optionDetails and cartAdapter hold the same selection side by side. The host feeds
 * data in through update() and callbacks, broadcasts carry strategy, direction and call/put
 * switches in and out, and a 3-second timer polls bid/ask while custom legs exist. The shared
 * buy/sell flag in OptionChainViewModel changes how non-custom legs are shown and analysed.
 */
package com.quaroza.option.ui.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.ContractLeg
import base.stock.data.contract.OptRight
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.toJson
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.data.clearAndAddAll
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.tools.view.compoundDrawable

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionChainSelectedData
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.MathUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.option.ui.OptionChainViewModel
import com.quaroza.quote.data.OptionAskBidRequestBody
import com.quaroza.quote.data.OptionAskBidRequestItem
import com.quaroza.quote.model.OptionModel2
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stockdetail.R

import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs

class OptionChainCart : RelativeLayout {
    /**
     * Views are looked up lazily, so they resolve only after inflate() in the constructor has
     * added the layout to this view.
     */
    private val layoutTitle by lazy { findViewById<FrameLayout>(R.id.layout_title) }
    private val txtName by lazy { findViewById<TextView>(R.id.txt_name) }
    private val txtPL by lazy { findViewById<TextView>(R.id.text_profit_and_loss_curve) }
    private val txtBuySell by lazy { findViewById<TextView>(R.id.txt_buy_sell) }
    private val txtCallPut by lazy { findViewById<TextView>(R.id.txt_call_put) }
    private val listCartItems by lazy { findViewById<RecyclerView>(R.id.list_cart_items) }

    private val layoutAskBid by lazy { findViewById<RelativeLayout>(R.id.layout_ask_bid) }
    private val txtBidPrice by lazy { findViewById<TextView>(R.id.txt_bid_price) }
    private val txtBidSize by lazy { findViewById<TextView>(R.id.txt_bid_size) }
    private val txtAskPrice by lazy { findViewById<TextView>(R.id.txt_ask_price) }
    private val txtAskSize by lazy { findViewById<TextView>(R.id.txt_ask_size) }

    private val txtEmpty by lazy { findViewById<TextView>(R.id.txt_empty) }
    /**
     * Selected OptionDetail objects kept in step with cartAdapter: one per leg for the custom
     * strategy, or the single combo item for the other complex strategies. Row positions index
     * into it, so its order must match the adapter.
     */
    internal val optionDetails = arrayListOf<OptionDetail>()
    private val cartAdapter by lazy { CartAdapter() }
    /**
     * Underlying price set by the host via setLastPrice; onClickAnalyse passes 0.0 when it was
     * never set.
     */
    private var stockLastPrice: Double? = null
    /**
     * Bid/ask polling timer; non-null only between initTimer and stopTimer.
     */
    private var timer: Timer? = null

    // 各策略实例按需创建并缓存
    private var singleStrategy: SingleStrategy? = null
    private var verticalStrategy: VerticalStrategy? = null
    private var straddleStrategy: StraddleStrategy? = null
    private var strangleStrategy: StrangleStrategy? = null
    private var calendarStrategy: CalendarStrategy? = null
    private var customStrategy: CustomStrategy? = null

    /**
     * Active strategy; every header update and row bind goes through it.
     */
    var strategy: OptionChainStrategy? = null
    /**
     * Key last passed to setStrategy. It can differ from strategy.strategyKey: for diagonalSpread
     * or any unknown key the strategy reports custom, so checks on this key and checks on
     * strategyKey are not interchangeable.
     */
    var curStrategyKey = "singleOption"
    /**
     * First key of the map from the latest update(), or empty when that map was empty; sent with
     * the call/put switch broadcast.
     */
    private var selectedKey: String? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.layout_option_chain_cart, this)
        // 消费根布局的点击事件
        findViewById<LinearLayout>(R.id.layout_root).setOnClickListener { }

        txtBuySell.setOnClickListener { switchBuySell() }
        // The call/put label reacts to taps only under the vertical and calendar keys; for other
        // keys taps are ignored.
        txtCallPut.setOnClickListener {
            if (curStrategyKey == "bullVertical" || curStrategyKey == "calendarSpread") {
                switchCallPut()
            }
        }

        listCartItems.layoutManager = LinearLayoutManager(context)
        listCartItems.adapter = cartAdapter
        // Item animations are off, so rows rebind from notifyDataSetChanged in switchBuySell
        // without change animations.
        listCartItems.itemAnimator = null
        // Starts on the single-option strategy, whose empty text is an empty string, so the
        // placeholder begins blank.
        setStrategy(curStrategyKey)
        // 策略需要在第一次初始化的时候给一个空状态文案
        txtEmpty.text = strategy?.cartEmptyText

        // Opens the profit-and-loss analysis, then tracks the click with the first selected
        // symbol, which is null when nothing is selected.
        txtPL.setOnClickListener {
            onClickAnalyse()
            val optionDetailFirst = optionDetails.getOrNull(0)
            TrackUtils.onActionClick(
                    "期权链",
                    "期权链组合盈亏分析点击",
                    mapOf(
                            "symbol_name" to optionDetailFirst?.symbol,
                            "symbol_type" to "MLEG"
                    )
            )
        }

        // Strategy switches arrive by broadcast; the receiver is removed in onDetachedFromWindow.
        BroadcastUtil.registerReceiver(Event.OPTION_CHAIN_SWITCH_STRATEGY, receiver)
    }

    /**
     * Declared after the constructor but already set when the constructor registers it, because
     * Kotlin runs property initializers before a secondary constructor's body. On a switch it
     * records the key, swaps the strategy and resets, so the cart shows that strategy's empty
     * state.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            curStrategyKey = IntentUtil.extractMsg(intent)
            setStrategy(curStrategyKey)
            reset()
        }
    }
    /**
     * Set through onDeleteCartItem(); custom rows call it with the OptionDetail at their position.
     */
    private var onDeleteCartItem: ((OptionDetail) -> Unit)? = null
    /**
     * Called with the edited leg's complexKey and new quantity after a custom row's quantity
     * changes.
     */
    internal var onEditQuantityListener: ((String, Int) -> Unit)? = null
    /**
     * Y of the last ACTION_DOWN, the origin for measuring swipe distance.
     */
    private var firstY = 0F
    /**
     * Expanded list height in pixels that the animators run to or from; set by updateCartHeight.
     */
    private var animHeight = 0
    /**
     * Collapse (animHeight to 0) and expand (0 to animHeight) animators. They are rebuilt whenever
     * the height changes and stay null until the first non-empty update.
     */
    private var downAnim: ValueAnimator? = null
    private var upAnim: ValueAnimator? = null
    /**
     * Distance is firstY minus the current y, so a positive value means the finger moved up. Past
     * 100 pixels either way the gesture is taken from the children: a downward swipe collapses an
     * open list and an upward swipe expands a closed one. Example: down at y=500, move to y=620
     * gives -120, which collapses the list if its height is not 0. Moves within 100 pixels fall
     * through to the default handling.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 纵向滑动超过阈值时展开或收起组合列表
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                firstY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val y = ev.y
                val distance = firstY - y
                if (abs(distance) > 100) {
                    val layoutParams = listCartItems.layoutParams
                    if (distance < -100 && layoutParams.height != 0) {
                        // A null animator compares unequal to false, so swipes before
                        // updateCartHeight has built the animators start nothing.
                        if (downAnim?.isRunning == false) {
                            if (downAnim?.isRunning == true) {
                                downAnim?.end()
                            }
                            // Listeners are cleared before one is added, so repeated swipes do not
                            // stack updates on the same animator.
                            downAnim?.removeAllUpdateListeners()
                            // Each frame writes the animated height and reassigns layoutParams so
                            // the list is laid out again.
                            downAnim?.addUpdateListener {
                                val value = it.animatedValue as Int
                                layoutParams.height = value
                                listCartItems.layoutParams = layoutParams
                            }
                            downAnim?.start()
                        }
                        return true
                    }
                    // Expands only when the list is fully collapsed and not already expanding.
                    if (distance > 100 && layoutParams.height == 0 && upAnim?.isRunning == false) {
                        if (upAnim?.isRunning == true) {
                            upAnim?.end()
                        }
                        upAnim?.removeAllUpdateListeners()
                        upAnim?.addUpdateListener { animation ->
                            layoutParams.height = animation.animatedValue as Int
                            listCartItems.layoutParams = layoutParams
                        }
                        upAnim?.start()
                    }
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Builds legs from the selection and opens the combo analysis dialog; returns without doing
     * anything when no legs result.
     */
    private fun onClickAnalyse() {
        val legs = arrayListOf<ContractLeg>()
        val underlyingPrice = stockLastPrice ?: 0.00
        // Custom legs come one per OptionDetail; other strategies expand the first combo item into
        // its legs, passing the calendar flag for calendarSpread.
        if (strategy?.strategyKey == "custom") {
            optionDetails.forEach {
                val optionChainCartItem = ContractLeg(it.symbol, it.nameCN, it.region,
                        it.secType, it.expiry, it.strike, it.right)
                // When the flag is on sell, each custom leg is flipped here and again in the loop
                // below, so it reaches the dialog in its own direction but upper-cased: buy
                // becomes SELL, then BUY.
                optionChainCartItem.direction = if (OptionChainViewModel.isBuy) it.direction else it.direction.flipDirection()
                optionChainCartItem.latestPrice = it.latestPrice
                optionChainCartItem.size = it.size
                legs.add(optionChainCartItem)
            }
        } else {
            optionDetails.getOrNull(0)?.toContractLegs(curStrategyKey == "calendarSpread")?.apply {
                legs.clearAndAddAll(this)
            }
        }

        if (legs.isEmpty()) {
            return
        }
        TrackUtils.onActionClick(
                "期权链",
                "分析策略",
                mapOf("strategyKey" to curStrategyKey)
        )

        // The first leg's symbol is captured for tracking inside the dialog callbacks.
        val legFirst = legs.getOrNull(0) ?: return
        val contractLegs = arrayListOf<ContractLeg>()
        // The dialog gets fresh legs built from symbol, expiry, strike and right only, plus size
        // and direction; other fields of the source legs are not carried over.
        legs.forEach {
            val contractLeg = ContractLeg(IBContract().apply {
                symbol = it.symbol
                expiry = it.expiry
                strike = it.strike
                right = it.right
            })
            contractLeg.size = it.size
            // Non-custom legs are flipped once when the flag is on sell, which turns the combo's
            // buy side into its sell side.
            contractLeg.direction = if (OptionChainViewModel.isBuy) it.direction else it.direction.flipDirection()
            contractLegs.add(contractLeg)
        }

        // The single-leg and multi-leg cases open the same dialog and differ only in the labels
        // tracked on a trade click.
        if (contractLegs.size <= 1) {
            val activity = context.findAppCompatActivity()
            IQuoteNavigations.showOptionComboAnalysisDialog(
                    activity.supportFragmentManager, contractLegs, stockLatestPrice = underlyingPrice,
                    onClickTrade = {
                        TrackUtils.onActionClick(
                                "期权链",
                                "策略交易",
                                mapOf("symbol_name" to legFirst.symbol)
                        )
                    },
                    onSaveToWatchlistClick = { _, contract ->
                        ContractTrackUtils.onActionClick(
                                "期权链",
                                "期权链组合盈亏分析加自选点击",
                                contract,
                                HashMap<String, Any>()
                        )
                    })
            return
        }

        val activity = context.findAppCompatActivity()
        IQuoteNavigations.showOptionComboAnalysisDialog(
                activity.supportFragmentManager, contractLegs, stockLatestPrice = underlyingPrice,
                onClickTrade = {
                    TrackUtils.onActionClick(
                            "期权链-分析",
                            "策略交易",
                            mapOf("Symbol" to legFirst.symbol)
                    )
                },
                onSaveToWatchlistClick = { _, contract ->
                    ContractTrackUtils.onActionClick(
                            "期权链",
                            "期权链组合盈亏分析加自选点击",
                            contract,
                            HashMap<String, Any>()
                    )
                })
    }

    /**
     * "BUY", ignoring case, maps to "SELL". Anything else becomes "BUY".
     */
    private fun String.flipDirection(): String {
        return if (this.equals("BUY", ignoreCase = true)) "SELL" else "BUY"
    }

    // 沿 ContextWrapper 链查找宿主 Activity
    private fun Context.findAppCompatActivity(): AppCompatActivity {
        // unwrapTigerContext is applied at each step before the type check.
        var current: Context? = unwrapTigerContext()
        while (current != null) {
            if (current is AppCompatActivity) {
                return current
            }
            val base = (current as? ContextWrapper)?.baseContext ?: break
            current = base.unwrapTigerContext()
        }
        // Reached when the wrapper chain ends without an AppCompatActivity. The analysis and
        // bid/ask calls depend on this lookup, so the view must sit inside such an activity.
        throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
    }

    /**
     * Only stores the price; it is read when the analysis dialog opens.
     */
    fun setLastPrice(lastPrice: Double?) {
        stockLastPrice = lastPrice
    }

    fun onDeleteCartItem(action: (OptionDetail) -> Unit) {
        onDeleteCartItem = action
    }

    fun onEditQuantity(action: (String, Int) -> Unit) {
        onEditQuantityListener = action
    }

    /**
     * Creates each strategy at most once and reuses it until clear(). Switching refreshes no view;
     * the broadcast receiver follows it with reset(). diagonalSpread and unknown keys share the
     * custom instance.
     */
    fun setStrategy(key: String) {
        strategy = when (key) {
            "singleOption" -> {
                if (singleStrategy == null) {
                    singleStrategy = SingleStrategy()
                }
                singleStrategy
            }
            "bullVertical" -> {
                if (verticalStrategy == null) {
                    verticalStrategy = VerticalStrategy()
                }
                verticalStrategy
            }
            "straddle" -> {
                if (straddleStrategy == null) {
                    straddleStrategy = StraddleStrategy()
                }
                straddleStrategy
            }
            "strangle" -> {
                if (strangleStrategy == null) {
                    strangleStrategy = StrangleStrategy()
                }
                strangleStrategy
            }
            "calendarSpread" -> {
                if (calendarStrategy == null) {
                    calendarStrategy = CalendarStrategy()
                }
                calendarStrategy
            }
            "diagonalSpread" -> {
                if (customStrategy == null) {
                    customStrategy = CustomStrategy()
                }
                customStrategy
            }
            else -> {
                if (customStrategy == null) {
                    customStrategy = CustomStrategy()
                }
                customStrategy
            }
        }
        curStrategyKey = key
    }

    /**
     * Expanded height in pixels: 40dp per leg for custom and a fixed 80dp otherwise, so three
     * custom legs give 120dp. Empty data returns early and keeps the previous height and
     * animators.
     */
    private fun updateCartHeight(data: List<OptionDetail>) {
        if (CollectionUtil.isEmpty(data)) return
        val height = if (strategy?.strategyKey == "custom") {
            data.size * DensityUtil.dp2px(40F)
        } else {
            DensityUtil.dp2px(80F)
        }
        if (height != animHeight) {
            // A collapsed list stays at 0; only an open list takes the new height at once.
            if (listCartItems.layoutParams.height != 0) {
                listCartItems.layoutParams.height = height
            }
            animHeight = height
            // Animators are rebuilt only when the height changes, so their end values always match
            // animHeight.
            downAnim = ValueAnimator.ofInt(animHeight, 0)
            downAnim?.duration = 500
            upAnim = ValueAnimator.ofInt(0, animHeight)
            upAnim?.duration = 500
        }
    }

    /**
     * Takes the map's values, in iteration order, as the selection. The first value's nameCN is
     * copied onto every item before the strategy sees them.
     */
    fun update(map: Map<String, OptionChainSelectedData>, resetBuySell: Boolean) {
        val data = map.values.map { it.data }
        selectedKey = if (CollectionUtil.isEmpty(map.keys)) "" else map.keys.elementAt(0)
        data.forEach { it.nameCN = data.getOrNull(0)?.nameCN }
        // Height is set before the strategy update, so the animators exist when the list first
        // appears.
        updateCartHeight(data)
        strategy?.update(data, resetBuySell)
        // The name arrow is hidden only for custom with at most one leg. This matches
        // CustomStrategy, whose name opens details only when there is more than one leg.
        if (data.size <= 1 && strategy?.strategyKey == "custom") {
            txtName.compoundDrawable(null, null, null, null)
        } else {
            txtName.compoundDrawable(right = ResourceUtil.getDrawableFromTheme(context, R.attr.arrowRightIconSmall))
        }
    }

    /**
     * A second call while the timer runs does nothing. The task runs on the Timer's own thread and
     * posts the request to the UI thread; the first request fires after 3 seconds, then every 3
     * seconds.
     */
    fun initTimer() {
        if (timer != null) return
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    post { requestOptionAskBid() }
                }
            }, 3000L, 3000L)
        }
    }

    /**
     * Sends one item per leg in the cart and shows the combined bid and ask. Results are applied
     * only on success and only while the cart still has legs, so a reply that lands after a reset
     * is dropped. Failures change nothing.
     */
    fun requestOptionAskBid() {
        val data = cartAdapter.data
        val items = data.map { OptionAskBidRequestItem(it.direction, it.expiryLong, it.right.toString(), it.size, it.strike, it.symbol) }
        val bodyItem = OptionAskBidRequestBody(items = items)
        val observable = OptionModel2.getOptionComplexAskBid(bodyItem)

        val activity = context.findAppCompatActivity()
        observable.scheduleUIResumed(activity).whenComplete { t, u ->
            if (u == null) {
                if (cartAdapter.data.isNullOrEmpty()) return@whenComplete
                // The ask/bid row is shown before the payload is checked, so an empty reply leaves
                // earlier values visible.
                layoutAskBid.visible()
                val askBid = t.data ?: return@whenComplete
                OptionChainViewModel.shimmer(txtBidPrice, txtBidSize, askBid.bidPrice, askBid.bidSize, askBid.preClose)
                OptionChainViewModel.shimmer(txtAskPrice, txtAskSize, askBid.askPrice, askBid.askSize, askBid.preClose)
            }
        }
    }

    /**
     * Nulls the field so initTimer can start a new timer later.
     */
    fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * Drops the cached instances so setStrategy builds fresh ones; the strategy field keeps
     * pointing at the old instance until the next setStrategy.
     */
    fun clear() {
        singleStrategy = null
        verticalStrategy = null
        straddleStrategy = null
        strangleStrategy = null
        calendarStrategy = null
        customStrategy = null
    }

    fun reset() {
        strategy?.reset()
    }

    /**
     * Toggles the shared buy/sell flag, repaints the header label and rebinds every row, because
     * non-custom direction text depends on that flag. It then broadcasts the switch.
     */
    private fun switchBuySell() {
        OptionChainViewModel.isBuy = !OptionChainViewModel.isBuy
        txtBuySell.text = OptionChainViewModel.getDirectionText(OptionChainViewModel.isBuy)
        txtBuySell.setTextColor(ColorConfigs.getColor(OptionChainViewModel.isBuy))
        cartAdapter.notifyDataSetChanged()
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.OPTION_CHAIN_SWITCH_BUYSELL))
    }

    /**
     * Leaves the call/put label unchanged; it refreshes the buy/sell label and broadcasts the
     * switch with selectedKey under key.
     */
    private fun switchCallPut() {
        txtBuySell.text = OptionChainViewModel.getDirectionText(OptionChainViewModel.isBuy)
        txtBuySell.setTextColor(ColorConfigs.getColor(OptionChainViewModel.isBuy))
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.OPTION_CHAIN_SWITCH_CALLPUT).apply {
            putExtra("key", selectedKey)
        })
    }

    /**
     * Per-strategy behaviour: filling the header and list through update and reset, plus three
     * hooks that CartHolder calls while binding each row, in the order delete icon, direction
     * label, quantity.
     */
    interface OptionChainStrategy {
        val strategyKey: String

        val cartEmptyText: String

        fun update(items: List<OptionDetail>, resetBuySell: Boolean)

        fun reset()

        fun initCartListDeleteIcon(deleteLayout: FrameLayout, nameView: TextView, item: ContractLeg, position: Int)

        fun initCartListDirectionBackground(view: TextView, item: ContractLeg, position: Int)

        fun initCartQuantityView(view: QuantityView?, item: ContractLeg, position: Int)
    }

    /**
     * Single options never use the cart: both update and reset hide the whole view.
     */
    inner class SingleStrategy : OptionChainStrategy {
        override val strategyKey: String
            get() = "singleOption"

        override val cartEmptyText: String
            get() = ""

        override fun update(items: List<OptionDetail>, resetBuySell: Boolean) {
            this@OptionChainCart.gone()
        }

        override fun reset() {
            this@OptionChainCart.gone()
        }

        override fun initCartListDeleteIcon(deleteLayout: FrameLayout, nameView: TextView, item: ContractLeg, position: Int) {
        }

        override fun initCartListDirectionBackground(view: TextView, item: ContractLeg, position: Int) {
            view.background = null
            view.setOnClickListener(null)
        }

        override fun initCartQuantityView(view: QuantityView?, item: ContractLeg, position: Int) {
        }
    }

    /**
     * Base for two-leg combos: the cart holds just the first selected item, expanded into its
     * legs, and those legs are read-only in the list.
     */
    abstract inner class ComplexOptionStrategy : OptionChainStrategy {
        override val cartEmptyText: String
            get() = ResourceUtil.getString(com.quaroza.service.quote.R.string.mobile_comm_common_add_strategy_tip)

        /**
         * Clears both the adapter and optionDetails, switches to the empty text, keeps the cart
         * visible and stops polling.
         */
        override fun reset() {
            cartAdapter.clear()
            optionDetails.clear()
            ViewUtil.hideViews(layoutTitle, listCartItems, layoutAskBid)
            txtEmpty.text = cartEmptyText
            ViewUtil.showViews(txtEmpty, this@OptionChainCart)
            stopTimer()
        }

        /**
         * Only items[0] is used; an empty list resets.
         */
        override fun update(items: List<OptionDetail>, resetBuySell: Boolean) {
            if (items.isNotEmpty()) {
                addCartItem(items[0], resetBuySell)
            } else {
                reset()
            }
        }

        /**
         * Replaces the selection with this item. addAll gets true as its second argument, and
         * optionDetails is cleared so it holds only this item.
         */
        private fun addCartItem(item: OptionDetail, resetBuySell: Boolean) {
            // 添加合约腿
            cartAdapter.addAll(item.toContractLegs(strategyKey == "calendarSpread"), true)
            optionDetails.clear()
            optionDetails.add(item)
            // top
            txtName.text = item.optionName
            // When the flag is on sell, the item's directions are flipped around the navigation.
            // The detail page opens with the sell side, and the item gets its own directions back
            // afterwards.
            txtName.setOnClickListener {
                flipDirections(item)
                IQuoteNavigations.startComplexOptionDetail(context, item, false, null)
                flipDirections(item)
                TrackUtils.onActionClick(
                        "期权链",
                        "期权链跳转组合期权详情页",
                        mapOf(
                                "symbol_name" to item.symbol,
                                "symbol_type" to "MLEG"
                        ))
            }
            txtName.setTextSize(14f)
            updateCallPutView(item)
            updateBuySellView()
        }

        /**
         * Only the first two directions are touched, and only when the flag is on sell.
         */
        private fun flipDirections(item: OptionDetail) {
            if (!OptionChainViewModel.isBuy) {
                val flippedDirections = listOf(flipDirection(item.getComplexDirectionFromPosition(0)), flipDirection(item.getComplexDirectionFromPosition(1)))
                item.complexDirections = flippedDirections
            }
        }

        /**
         * Exact lower-case match: only buy maps to sell, and everything else, including BUY,
         * becomes buy.
         */
        private fun flipDirection(direction: String): String {
            return if (direction == "buy") "sell" else "buy"
        }

        abstract fun updateCallPutView(item: OptionDetail)

        /**
         * Hides deletion and moves the name 15dp in to take the place of the delete icon.
         */
        override fun initCartListDeleteIcon(deleteLayout: FrameLayout, nameView: TextView, item: ContractLeg, position: Int) {
            deleteLayout.gone()
            deleteLayout.setOnClickListener(null)
            val lp = nameView.layoutParams as LinearLayout.LayoutParams
            lp.marginStart = DensityUtil.dp2px(15F)
            nameView.layoutParams = lp
        }

        /**
         * Direction is a plain label in the secondary color here and cannot be tapped.
         */
        override fun initCartListDirectionBackground(view: TextView, item: ContractLeg, position: Int) {
            view.background = null
            view.setOnClickListener(null)
            view.setTextColor(ResourceUtil.getColorFromTheme(view.context, android.R.attr.textColorSecondary))
        }

        override fun initCartQuantityView(view: QuantityView?, item: ContractLeg, position: Int) {
            view?.gone()
        }

        private fun updateBuySellView() {
            txtBuySell.text = OptionChainViewModel.getDirectionText(OptionChainViewModel.isBuy)
            txtBuySell.setTextColor(ColorConfigs.getColor(OptionChainViewModel.isBuy))
            txtBuySell.visible()
        }
    }

    /**
     * Shows the header only when legs are present, and labels call or put from the first right,
     * colored by whether it is a call.
     */
    inner class VerticalStrategy : ComplexOptionStrategy() {
        override val strategyKey: String
            get() = "bullVertical"

        override fun updateCallPutView(item: OptionDetail) {
            if (cartAdapter.data.isNullOrEmpty()) return
            ViewUtil.showViews(layoutTitle, txtCallPut, txtBuySell, listCartItems)

            txtCallPut.text = OptionChainViewModel.capitalizeFirstLetter(item.complexRights[0])
            txtCallPut.setTextColor(ColorConfigs.getColor(item.complexRights[0].equals("call", ignoreCase = true)))

            txtEmpty.gone()
        }
    }

    inner class CalendarStrategy : ComplexOptionStrategy() {
        override val strategyKey: String
            get() = "calendarSpread"

        /**
         * Unlike the vertical case, header and list are shown before the empty check;
         * updateBuySellView shows the buy/sell label afterwards.
         */
        override fun updateCallPutView(item: OptionDetail) {
            ViewUtil.showViews(txtCallPut, layoutTitle, listCartItems)
            ViewUtil.hideViews(txtEmpty)
            if (cartAdapter.data.isNullOrEmpty()) return
            txtCallPut.text = OptionChainViewModel.capitalizeFirstLetter(item.complexRights[0])
            txtCallPut.setTextColor(ColorConfigs.getColor(item.complexRights[0].equals("call", ignoreCase = true)))
        }
    }

    /**
     * Shows header and list and hides the call/put label.
     */
    inner class StraddleStrategy : ComplexOptionStrategy() {
        override val strategyKey: String
            get() = "straddle"

        override fun updateCallPutView(item: OptionDetail) {
            ViewUtil.showViews(layoutTitle, listCartItems)

            ViewUtil.hideViews(txtCallPut, txtEmpty)
        }
    }

    /**
     * Same view handling as the straddle: header and list shown, call/put label hidden.
     */
    inner class StrangleStrategy : ComplexOptionStrategy() {
        override val strategyKey: String
            get() = "strangle"

        override fun updateCallPutView(item: OptionDetail) {
            ViewUtil.showViews(layoutTitle, listCartItems)

            ViewUtil.hideViews(txtCallPut, txtEmpty)
        }
    }

    /**
     * Free-form legs: each selected item becomes its own editable row with delete, direction
     * toggle and quantity, and the cart polls bid/ask while legs exist.
     */
    inner class CustomStrategy : OptionChainStrategy {
        override val strategyKey: String
            get() = "custom"

        override val cartEmptyText: String
            get() = ResourceUtil.getString(com.quaroza.service.quote.R.string.mobile_comm_common_add_leg_tip)

        /**
         * Clears the adapter and shows the empty text but leaves optionDetails unchanged; it also
         * makes the cart visible and stops polling.
         */
        override fun reset() {
            cartAdapter.clear()
            txtName.text = ResourceUtil.getString(R.string.mobile_comm_common_custom)
            ViewUtil.hideViews(layoutTitle, txtCallPut, txtBuySell, listCartItems, layoutAskBid)
            txtEmpty.text = cartEmptyText
            ViewUtil.showViews(txtEmpty)
            this@OptionChainCart.visible()
            stopTimer()
        }

        /**
         * Adds the same OptionDetail object to optionDetails, so later size or direction edits
         * reach the items passed to update.
         */
        private fun addCartItem(item: OptionDetail) {
            val contractLeg = ContractLeg(item.symbol, item.nameCN, item.region,
                    item.secType, item.expiry, item.strike, item.right)
            contractLeg.direction = item.direction
            contractLeg.latestPrice = item.latestPrice
            contractLeg.size = item.size
            optionDetails.add(item)
            cartAdapter.add(contractLeg)
        }

        /**
         * Rebuilds all rows from items, fetches bid/ask at once and starts polling.
         */
        override fun update(items: List<OptionDetail>, resetBuySell: Boolean) {
            if (items.isNotEmpty()) {
                cartAdapter.clear()
                optionDetails.clear()
                items.forEach { addCartItem(it) }
                ViewUtil.showViews(layoutTitle, listCartItems)
                ViewUtil.hideViews(txtCallPut, txtBuySell, txtEmpty)
                requestOptionAskBid()
                initTimer()
            } else {
                reset()
            }
            txtName.setTextSize(16f)
            // The title counts rows; for example, three legs give the custom label followed by
            // (3).
            txtName.text = ResourceUtil.getString(R.string.mobile_comm_common_custom) + " (${cartAdapter.size()})"
            txtName.setOnClickListener {
                if (items.size > 1) {
                    IQuoteNavigations.startComplexOptionDetail(context, transferOptionDetail(items), false, null)
                    TrackUtils.onActionClick(
                            "期权链",
                            "期权链跳转组合期权详情页",
                            mapOf(
                                    "symbol_name" to items[0].symbol,
                                    "symbol_type" to "MLEG"
                            ))
                }
            }
        }

        /**
         * Merges the legs into one OptionDetail with per-leg lists. Sizes are divided by their
         * greatest common divisor, so sizes 2, 4, 6 become 1, 2, 3. After update, optionDetails
         * holds the same objects as data.
         */
        private fun transferOptionDetail(data: List<OptionDetail>): OptionDetail {
            val od = OptionDetail()
            od.symbol = data[0].symbol
            od.region = data[0].region
            od.expiryList = data.map { it.expiry }
            od.complexStrike = data.map { it.strike }
            od.complexOptRight = data.map { OptRight.toString(it.right).lowercase() }
            od.complexDirections = data.map { it.direction }
            val gcd = MathUtils.getGCD(optionDetails.map { it.size })
            od.sizes = data.map { it.size.div(gcd) }
            return od
        }

        /**
         * Delete passes the OptionDetail at the bound position to the host callback. Positions
         * line up because rows and optionDetails are filled in the same order.
         */
        override fun initCartListDeleteIcon(deleteLayout: FrameLayout, nameView: TextView, item: ContractLeg, position: Int) {
            deleteLayout.visible()
            deleteLayout.setOnClickListener {
                val finalSize = position
                onDeleteCartItem?.invoke(optionDetails[finalSize])
            }
            val lp = nameView.layoutParams as LinearLayout.LayoutParams
            lp.marginStart = 0
            nameView.layoutParams = lp
        }

        /**
         * The label becomes a toggle: a tap flips both the leg and its OptionDetail, repaints the
         * label, refreshes bid/ask and broadcasts the leg as JSON.
         */
        override fun initCartListDirectionBackground(view: TextView, item: ContractLeg, position: Int) {
            view.setBackgroundResource(ResourceUtil.getResIdByAttr(view.context, R.attr.bgOptionChainCartButton))
            view.setTextColor(ColorConfigs.getColor(item.direction.equals("buy", ignoreCase = true)))
            view.setOnClickListener {
                val contractLeg = cartAdapter.get(position)
                contractLeg?.switchDirection()
                optionDetails.getOrNull(position)?.switchDirection()

                view.text = ResourceUtil.getString(if (contractLeg.direction.equals("buy", ignoreCase = true)) {
                    R.string.mobile_comm_common_buy
                } else {
                    R.string.mobile_comm_common_sell
                })
                view.setTextColor(ColorConfigs.getColor(contractLeg.direction.equals("buy", ignoreCase = true)))
                requestOptionAskBid()
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.OPTION_CHAIN_SWITCH_BUYSELL, true, contractLeg.toJson()))
            }
        }

        /**
         * An edit writes the new size to both the leg and its OptionDetail, refreshes bid/ask and
         * reports complexKey and size to the host.
         */
        override fun initCartQuantityView(view: QuantityView?, item: ContractLeg, position: Int) {
            view?.quantity = item.size
            view?.visible()
            view?.onEditQuantity {
                item.size = it
                val finalSize = position
                optionDetails[finalSize].size = it
                requestOptionAskBid()
                onEditQuantityListener?.invoke(optionDetails[finalSize].complexKey, it)
            }
        }
    }

    /**
     * Plain list of ContractLeg rows; all per-strategy work happens in CartHolder.bindData.
     */
    inner class CartAdapter : RecyclerArrayAdapter<ContractLeg, CartHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartHolder {
            return CartHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_option_chain_cart, parent, false))
        }

        override fun onBindViewHolder(holder: CartHolder, position: Int) {
            val data = getData()[position]
            holder.bindData(data, position)
        }
    }

    inner class CartHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val layoutDelete = itemView.findViewById<FrameLayout>(R.id.layout_delete)
        private val txtName = itemView.findViewById<TextView>(R.id.txt_name)
        private val txtCallPut = itemView.findViewById<TextView>(R.id.txt_call_put)
        private val txtBuySell = itemView.findViewById<TextView>(R.id.txt_buy_sell)
        private val viewQuantity = itemView.findViewById<QuantityView>(R.id.view_quantity)

        /**
         * The name line is the symbol, then the expiry re-formatted from yyyyMMdd to yyMMdd, then
         * the strike followed by the right's short form.
         */
        @SuppressLint("SetTextI18n")
        fun bindData(item: ContractLeg, position: Int) {
            strategy?.initCartListDeleteIcon(layoutDelete, txtName, item, position)

            val date = TimeUtil.fromString(item.expiry, "yyyyMMdd")
            val dateStr = TimeUtil.toString(date, "yyMMdd")
            txtName.text = "${item.symbol} $dateStr ${item.strike}${item.right.toSimpleString()}"
            txtCallPut.text = item.right?.toString()?.let { OptionChainViewModel.capitalizeFirstLetter(it) }
            // Custom rows show their own direction. Other rows show buy when the leg matches the
            // flag's side: with the flag on sell, a sell leg is labelled buy.
            val direction = if (strategy?.strategyKey == "custom") {
                item.direction.equals("buy", ignoreCase = true)
            } else {
                if (OptionChainViewModel.isBuy) {
                    item.direction.equals("buy", ignoreCase = true)
                } else {
                    item.direction.equals("sell", ignoreCase = true)
                }
            }
            txtBuySell.text = OptionChainViewModel.getDirectionText(direction)
            // The strategy hook runs after the text is set and may restyle or rewire the label.
            strategy?.initCartListDirectionBackground(txtBuySell, item, position)

            strategy?.initCartQuantityView(viewQuantity, item, position)

            // Opens single-option detail for the tapped leg with the region fixed to US, and
            // stores the expiry in KernelPrefs.
            itemView.setOnClickListener {
                val contract = IBContract(item.symbol, item.nameCN).apply {
                    localSymbol = item.symbol
                    symbol = item.symbol
                    secType = item.secType
                    strike = item.strike
                    expiry = item.expiry.toString()
                    region = Region.US
                    right = item.right
                    latestPrice = item.latestPrice
                }
                IQuoteNavigations.startOptionDetail(context, contract, false)
                KernelPrefs.setOptionChainDate(item.expiry.toString())
            }
        }
    }

    /**
     * Removes the broadcast receiver and stops the polling timer, so no more posts reach a
     * detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BroadcastUtil.unregisterReceiver(receiver)
        stopTimer()
    }
}
