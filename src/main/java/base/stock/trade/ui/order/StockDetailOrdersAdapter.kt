/*
 * Shows a stock's orders in a RecyclerView list, bound by one of two row layouts that isLite()
 * picks on each call. The screen feeds it in pieces: the contract, the quote (stockMarket), the
 * contract info and the order list each arrive through their own setter or update(). A full
 * refresh runs only once enough of these is present. Multi-leg orders are looked up in a batch
 * query, and the results are cached by leg symbol. A row's price editor, inline confirm bar and
 * modify/cancel buttons lead to the modify dialogs or to placing and cancelling orders. The
 * adapter holds the per-order expand state and the price being edited, so a redraw restores them.
 */
package base.stock.trade.ui.order

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Paint
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.animation.addListener
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.Currency
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.data.contract.SecType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.TradeService
import base.stock.tiger.trade.network.api.TradeApi
import base.stock.tiger.trade.utils.OrderFinancingHintGenerator
import base.stock.tiger.trade.utils.TradeMlegHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.hardware.KeyboardUtil
import base.stock.tools.invisible
import base.stock.tools.isGone
import base.stock.tools.isVisible
import base.stock.tools.onThrottledClick
import base.stock.tools.orFalse
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import base.stock.trade.ui.TradeDialogs
import base.stock.trade.ui.placeorder.QuickModifyOrderControllerDialogFragment
import base.stock.trade.utils.PriceStepHelper

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.Condition
import com.quaroza.kernel.data.trade.Conjunction
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.OrderValidTime
import com.quaroza.kernel.retrofit.UIThreadExecutor
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.kernel.utils.contractInfoMlegSymbol
import com.quaroza.kernel.utils.orderMlegSymbol
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.order.utils.OrderUtils
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.drawable.TextDrawable
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.utils.getTigerThemeContext

import java.util.function.BiConsumer

import kotlin.math.abs
import kotlin.math.min

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * isLite and hasPosition are functions read on every call, so the layout choice and the first
 * row's top divider follow their current answers.
 */
class StockDetailOrdersAdapter(val context: Context,
                               private val isLite: () -> Boolean,
                               private val hasPosition: () -> Boolean
) : RecyclerView.Adapter<StockDetailOrdersAdapter.BaseOrderViewHolder>() {
    /**
     * Triggers a full refresh only on the first assignment while orders already exist. For
     * example, if the field is null and there are 3 orders, setting a contract refreshes the list.
     * Setting a different contract later does not refresh.
     */
    var contract: IBContract? = null
        set(value) {
            // The check is taken before the field is overwritten, so it sees the old value.
            val shouldUpdate = field == null && getItemTotalCount() > 0
            field = value
            if (shouldUpdate) {
                notifyDataSetChanged()
            }
        }
    /**
     * Quote used for every order except multi-leg ones, which get a mock market built from the
     * order itself.
     */
    private var stockMarket: StockMarket? = null
    /**
     * Contract info for every order except multi-leg ones; those read from contractInfos or fall
     * back to a mock.
     */
    private var contractInfo: ContractInfo? = null
    /**
     * Backing list for every position-based lookup. The row holders also inspect their neighbours
     * in it (position ±1, ±2) to draw parent/child and OCA links.
     */
    private val orders = mutableListOf<Order>()
    /**
     * The public getter is read by callers. The setter is private, so only toggleShowMore and
     * clearData change it.
     */
    var showMore = false
        private set

    /**
     * Contract info for multi-leg orders, keyed by the value of orderMlegSymbol(). It is filled by
     * ensureContractInfos and never cleared here.
     */
    private val contractInfos = hashMapOf<String, ContractInfo>()
    /**
     * Guards against a second batch query while one is in flight. Orders that arrive during the
     * query are not looked up until the next update().
     */
    private var isContractInfosLoading = false

    /**
     * Per-order flag keyed by orderId. A true value shows that row's action layout (see bindData
     * and actionCollapsedClick), and a missing key counts as false.
     */
    val collapsed = mutableMapOf<Long, Boolean>()
    /**
     * Ensures the first order is expanded by default only once per data set. clearData resets it.
     */
    private var collapsedHasSetDefault = false
    var onItemCollapseListener: OnItemCollapseListener? = null
    /**
     * Zero means no order is being edited. Otherwise this is the order whose edited price is kept
     * across rebinds.
     */
    private var modifyingOrderId = 0L
    /**
     * Price last typed for modifyingOrderId. bindData shows it instead of the stored limit price
     * while it differs.
     */
    private var modifyingOrderPrice = 0.0
    /**
     * True while the modify bar is animating. While it is set, update() and clearModifyingStyle
     * skip notifyDataSetChanged, and bindData skips the instant toggles, so a rebind does not cut
     * the animation short.
     */
    var isTogglingModifyLayout = false
    /**
     * Used for the trade-verify and dialog calls. It is assigned here only when the context is a
     * FragmentActivity; any other context needs an assignment before a row is clicked, or the
     * access throws.
     */
    lateinit var activity: FragmentActivity

    init {
        if (!::activity.isInitialized && context is FragmentActivity) {
            activity = context
        }
    }

    /**
     * A multi-leg order builds its own contract from the order; every other order uses the shared
     * contract.
     */
    private fun getContract(data: Order?) = if (data?.isMLEG() == true) {
        IBContract(data)
    } else {
        contract
    }

    internal fun getStockMarket(data: Order?) = if (data?.isMLEG() == true) {
        TradeMlegHelper.mockMlegMarket(data)
    } else {
        stockMarket
    }

    /**
     * Uses the cached contract info from the batch query when present, else the mock. A row can
     * therefore change once the query returns and notifyDataSetChanged runs.
     */
    internal fun getContractInfo(data: Order?) = if (data?.isMLEG() == true) {
        val key = data.orderMlegSymbol()
        contractInfos[key] ?: TradeMlegHelper.mockMlegContractInfo(data)
    } else {
        contractInfo
    }

    fun toggleShowMore() {
        showMore = !showMore
        notifyDataSetChanged()
    }

    /**
     * Clearing the map makes every row read false, which hides all action layouts.
     */
    fun collapseAll() {
        collapsed.clear()
        if (!isEmpty()) {
            notifyDataSetChanged()
        }
    }

    /**
     * Does nothing when no edit is tracked. The refresh is skipped mid-animation; the next
     * unrestricted refresh redraws the rows.
     */
    fun clearModifyingStyle() {
        if (modifyingOrderId != 0L) {
            modifyingOrderId = 0L
            modifyingOrderPrice = 0.0
            if (!isTogglingModifyLayout) {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * True only if at least one order has an entry and every entry is false. An empty map returns
     * false even though no row is expanded.
     */
    fun isAllCollapsed() = if (collapsed.isNotEmpty()) {
        collapsed.values.all { !it }
    } else false

    /**
     * Refreshes only when this call supplies the missing half of the pair, i.e. the quote is
     * already set, no info was set before, and a non-null info arrives. A later replacement is
     * stored silently and shows on the next refresh.
     */
    fun update(contractInfo: ContractInfo?) {
        val should = stockMarket != null && this.contractInfo == null && contractInfo != null
        this.contractInfo = contractInfo
        if (should && getItemTotalCount() > 0) {
            notifyDataSetChanged()
        }
    }

    /**
     * Mirror of update(contractInfo): refreshes only when the quote arrives for the first time and
     * the contract info is already present.
     */
    fun update(stockMarket: StockMarket?) {
        val should = contractInfo != null && this.stockMarket == null && stockMarket != null
        this.stockMarket = stockMarket
        if (should && getItemTotalCount() > 0) {
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces the whole list; a null collection leaves it empty.
     */
    fun update(newOrders: Collection<Order>?) {
        this.orders.clear()
        newOrders?.let {
            orders += it
            // The default expansion applies to the first non-empty list and only if the preference
            // asks for it. It wipes any earlier expand state and opens just the first order.
            if (!collapsedHasSetDefault && orders.isNotEmpty() && TradePrefs.isStockDetailOrdersFirstActionExpand()) {
                collapsedHasSetDefault = true
                collapsed.clear()
                collapsed[orders.first().orderId] = true
            }
        }
        // Runs before the refresh so that any multi-leg symbols missing from the cache are queried
        // in the background.
        ensureContractInfos()
        // A refresh during the modify-bar animation is skipped. The new data shows on the next
        // refresh.
        if (!isTogglingModifyLayout) {
            notifyDataSetChanged()
        }
    }

    /**
     * Finds the multi-leg orders whose contract info is not cached yet and fetches them in one
     * batch request. The cache is filled and the list refreshed on the UI thread.
     */
    private fun ensureContractInfos() {
        if (isContractInfosLoading) return
        // The filter also writes each multi-leg order's mleg key, name and legs from its combo
        // fields and order legs. This happens before orderMlegSymbol() is read, so the symbol is
        // computed from these fields.
        val needQueryInfos = orders.filter {
            if (it.isMLEG()) {
                it.mlegKey = it.comboType
                it.mlegName = it.comboTypeDesc
                it.mlegLegs = it.orderLegs?.map { leg ->
                    leg.contractLeg
                }
                // Orders with a null or empty symbol are skipped. So are those already cached, so
                // repeated updates don't re-query them.
                val optionSymbol = it.orderMlegSymbol()
                !optionSymbol.isNullOrEmpty() && !contractInfos.containsKey(optionSymbol)
            } else false
        }
        if (needQueryInfos.isNotEmpty()) {
            isContractInfosLoading = true
            // The callback runs on the UI-thread executor, so the cache, the flag and the notify
            // are touched on the main thread.
            TradeService.contractsBatchQuery(TradeApi.makeOmnibusContractInfos(needQueryInfos.toTypedArray<Contract>()))
                .whenCompleteAsync({ data, _ ->
                    isContractInfosLoading = false
                    // The error argument is ignored. On failure the loading flag is still cleared
                    // and the list refreshed, and the missing symbols are retried on the next
                    // update().
                    data?.data?.responses?.forEach { info ->
                        if (info.secType == SecType.MLEG) {
                            // Only responses of type MLEG with a non-empty symbol are cached.
                            // Other responses in the batch are dropped.
                            val optionSymbol = info.contractInfoMlegSymbol()
                            if (!optionSymbol.isNullOrEmpty()) {
                                contractInfos[optionSymbol] = info
                            }
                        }
                    }
                    notifyDataSetChanged()
                }, UIThreadExecutor())
        }
    }

    /**
     * Full reset to the initial state, including the one-time default expansion, so the next
     * non-empty update() can expand the first order again.
     */
    fun clearData() {
        this.orders.clear()
        showMore = false
        collapsed.clear()
        collapsedHasSetDefault = false
        notifyDataSetChanged()
    }

    /**
     * How many rows show depends on the current showMore flag.
     */
    override fun getItemCount() = getItemCountByShowMore(showMore)

    /**
     * Every row gets the same view type on a given call, chosen by the current isLite() answer. It
     * decides which holder onCreateViewHolder builds.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isLite()) VIEW_TYPE_LITE else VIEW_TYPE_PRO
    }

    /**
     * Visible row count for a given expanded state; callers can ask for either state without
     * toggling. Example in lite mode, collapsed: with 6 orders of which 4 are neither hidden nor
     * complete, the base count is 4. If order 4 is an additional order and order 5 is not, order 4
     * is added and the result is 5.
     */
    fun getItemCountByShowMore(showMore: Boolean): Int {
        if (isLite()) {
            // Expanded lite shows at most the first 7 orders before siblings are added.
            val preShowCount = if (showMore) {
                min(orders.size, 7)
            } else {
                // This counts active orders across the whole list, but the result is used as a
                // count of leading positions. The first rows shown are therefore the first N
                // orders by index, whatever their state.
                min(
                    orders.count {
                        !it.isHide && !it.isComplete
                    }, 4)
            }
            var size = preShowCount
            try {
                // 继续计入紧跟在可见订单后的附加单和同组 OCA 单
                for (index in preShowCount until orders.size) {
                    val order = orders[index]
                    val next = getItemNullable(index + 1)
                    val pre = getItemNullable(index - 1)
                    val ppre = getItemNullable(index - 2)
                    // An order extends the count when it is not a main order and is either an
                    // additional order or an OCA order in the same group as the one just before
                    // it. The first order that fails this ends the count.
                    val withSibling = !order.isMainOrder && (order.isAdditional || (order.isOcaOrder && pre != null && pre.isOcaOrder && pre.ocaGroupId == order.ocaGroupId))
                    if (withSibling) {
                        size++
                    } else {
                        return size
                    }
                }
            } catch (e: Throwable) {
                // Any error during the scan returns the count reached so far instead of failing
                // the layout.
                return size
            }
            return size
        }

        // Pro mode shows up to 7 orders collapsed and all of them expanded, with no sibling
        // extension.
        return if (showMore) orders.size else min(7, orders.size)
    }

    fun getItemTotalCount() = orders.size

    fun isEmpty() = orders.isEmpty()

    /**
     * Throws for an index outside the list. Binding code uses getItemNullable for neighbour
     * lookups at either end.
     */
    fun getItem(position: Int): Order {
        return orders[position]
    }

    fun getItemNullable(position: Int): Order? {
        return orders.getOrNull(position)
    }

    /**
     * Binding is handed to the holder, which records the position for its click handlers.
     */
    override fun onBindViewHolder(holder: BaseOrderViewHolder, position: Int) {
        holder.bindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseOrderViewHolder {
        val view = if (viewType == VIEW_TYPE_LITE) {
            val litView = LayoutInflater.from(context).inflate(R.layout.widget_stock_detail_order_lite, parent, false)
            OrderViewHolderLite(litView)
        } else {
            val proView = LayoutInflater.from(context).inflate(R.layout.widget_stock_detail_order_pro, parent, false)
            OrderViewHolderPro(proView)
        }
        return view
    }

    /**
     * Returns true (failure) when no quote is available for the order: the shared quote for normal
     * orders, a mock for multi-leg ones. A toast shows only when asked.
     */
    protected fun verifyDataFailed(order: Order, showWarning: Boolean): Boolean {
        val stockMarket = getStockMarket(order)
        if (stockMarket == null) {
            if (showWarning) {
                Toasts.show(R.string.common_failed_to_load_quotes_please)
            }
            return true
        }
        return false
    }

    /**
     * Builds a fresh order for sending a modification of the order at this position. It returns
     * null when the position is out of range or no quote is loaded.
     */
    fun createOrderForm(position: Int): Order? {
        // Returns null silently for an out-of-range position. A missing quote returns null after a
        // toast.
        val orderItem = getItemNullable(position) ?: return null
        if (verifyDataFailed(orderItem, true)) {
            return null
        }
        val stockMarket = getStockMarket(orderItem)
        // The new order copies the existing order's id, side, type, prices and quantities. It is
        // marked as a modification with status ApiPending, and a few positional values are fixed
        // (day validity, zeros, an empty string).
        val order = if (stockMarket != null) {
            Order(
                stockMarket, 0L,
                orderItem.orderId, orderItem.orientation, orderItem.getType(),
                orderItem.latestPrice,
                orderItem.limitPrice,
                orderItem.auxPrice,
                orderItem.trailValue,
                orderItem.getType()?.toTrailValue(),
                orderItem.totalQuantity,
                orderItem.totalQuantityScale,
                orderItem.filledQuantity,
                orderItem.filledQuantityScale,
                orderItem.totalCashAmount,
                orderItem.filledCashAmount,
                0.0, orderItem.validTime,
                orderItem.outsideRth, orderItem.tradingSessionType,
                0L, 0L, OrderStatus.ApiPending,
                orderItem.liquidation, null, 0, 0L, 0L,
                0.0, OrderValidTime.DAY, true, 0L,
                0.0, OrderValidTime.DAY, null, 0.0, "", orderItem.timeInForce
            ).apply {
                rebates = orderItem.rebates
                currency = orderItem.currency
                modify = true
                secType = orderItem.secType
                // Only the first condition is carried over, rebuilt with the AND conjunction. Any
                // further conditions on the source order are not copied.
                if (orderItem.isCondition) {
                    val condition = orderItem.conditions[0] as Condition
                    this.conditions = listOf(Condition(condition.id, condition.type, condition.value, condition.operator, Conjunction.AND.value))
                }
            }
        } else {
            null
        }
        // Adds one field that depends on the quote type: exchange for StockDetail, strike for
        // WIDetail, option name for OptionDetail. Other quote types add nothing.
        if (stockMarket != null) {
            when (stockMarket) {
                is StockDetail -> {
                    order?.exchange = stockMarket.exchange
                }
                is WIDetail -> {
                    order?.strike = stockMarket.strike
                }
                is OptionDetail -> {
                    order?.optionName = stockMarket.optionName
                }
            }
        }
        if (orderItem.isMLEG()) {
            order?.comboType = orderItem.comboType
            order?.comboTypeDesc = orderItem.comboTypeDesc
            order?.orderLegs = orderItem.orderLegs
            // The multiplier comes from the first leg. It falls back to 100.0 when there are no
            // legs or the first leg has no multiplier.
            order?.multiplier = orderItem.orderLegs?.run {
                firstOrNull()?.multiplier ?: 100.0
            } ?: 100.0
        }
        return order
    }

    /**
     * Sends the order through ElmeRioModel.placeOrder.
     */
    fun placeOrder(order: Order) {
        ElmeRioModel.placeOrder(order)
    }

    /**
     * Either path ends in placeOrder. When isUsingFdOrNd() is true the call is synchronous;
     * otherwise it runs in a coroutine on the main dispatcher.
     */
    private fun pretradeOrderPreview(order: Order) {
        // Errors thrown inside the coroutine are only printed, so a failed send does not crash the
        // app.
        val handler = CoroutineExceptionHandler { _, throwable ->
            throwable.printStackTrace()
        }
        if (TigerAccountModel.isUsingFdOrNd()) {
            placeOrder(order)
            return
        }
        CoroutineScope(Dispatchers.Main + handler).launch {
            placeOrder(order)
        }
    }

    /**
     * Base row holder: finds the shared views, wires the clicks once per holder and draws every
     * field common to both layouts. The subclasses add layout-specific decoration and the two
     * abstract styling hooks.
     */
    abstract inner class BaseOrderViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Adapter position of the last bind. Click handlers look the order up through it at click
         * time, so a recycled holder acts on the order it currently shows.
         */
        var idx = 0
        protected val detailLayout: ViewGroup = view.findViewById(R.id.stock_detail_order_detail_layout)
        private val vSymbol: TextView = view.findViewById(R.id.stock_detail_order_symbol)
        private val orientation: AppCompatTextView = view.findViewById(R.id.stock_detail_order_orientation)
        private val totalQuantity: AppCompatTextView = view.findViewById(R.id.stock_detail_order_quantity)
        private val unit: AppCompatTextView = view.findViewById(R.id.stock_detail_order_unit)
        private val modifiedQuantity: AppCompatTextView = view.findViewById(R.id.stock_detail_order_quantity_modify)
        private val orderLabel: ImageView = view.findViewById(R.id.stock_detail_order_type_label)
        protected val majorOrMinorLabel: ImageView = view.findViewById(R.id.stock_detail_order_type_major_or_minor)
        private val delayTag: ImageView = view.findViewById(R.id.stock_detail_order_type_delay)

        private val orderType: AppCompatTextView = view.findViewById(R.id.stock_detail_order_type)
        private val orderTypeModify: AppCompatTextView = view.findViewById(R.id.stock_detail_order_type_modify)
        val priceEditor: AdjustNumEditText = view.findViewById(R.id.stock_detail_order_price_editor)
        private val priceUnableInputTxt: AppCompatTextView = view.findViewById(R.id.stock_detail_order_price_unable_input_txt)
        private val priceDisplay1: AppCompatTextView = view.findViewById(R.id.stock_detail_order_price_1)
        private val priceModifyDisplay1: AppCompatTextView = view.findViewById(R.id.stock_detail_order_price_modify_1)
        private val priceDisplay2: AppCompatTextView = view.findViewById(R.id.stock_detail_order_price_2)
        private val priceModifyDisplay2: AppCompatTextView = view.findViewById(R.id.stock_detail_order_price_modify_2)
        private val filledQuantity: AppCompatTextView = view.findViewById(R.id.stock_detail_order_filled_quantity)
        private val filledAt: AppCompatTextView = view.findViewById(R.id.stock_detail_order_filled_at)

        private val filledPrice: AppCompatTextView = view.findViewById(R.id.stock_detail_order_filled_price)
        private val statusText: AppCompatTextView = view.findViewById(R.id.stock_detail_order_status)
        val rthText: AppCompatTextView = view.findViewById(R.id.stock_detail_order_valid_time_rth)
        private val cdpTag: TextView = view.findViewById(R.id.stock_detail_order_cdp_tag)

        private val ordersActionLayout: View = view.findViewById(R.id.stock_detail_order_action_layout)
        private val detailAction: View = view.findViewById(R.id.stock_detail_order_detail)
        private val modifyAction: View = view.findViewById(R.id.stock_detail_order_modify)
        private val undoAction: View = view.findViewById(R.id.stock_detail_order_undo)
        val modifyLayout = view.findViewById<View>(R.id.stock_detail_order_modify_layout)
        protected val modifyConfirm: AppCompatTextView = view.findViewById(R.id.stock_detail_order_confirm)
        protected val modifyCancel: AppCompatTextView = view.findViewById(R.id.stock_detail_order_cancel)
        private val vOrderLegs: TextView = view.findViewById(R.id.stock_detail_order_legs)
        /** The step watcher of the last bind, taken off before the next one so that watchers do not pile up. */
        private var priceStepWatcher: TextWatcher? = null

        /**
         * init() is open and called from the base constructor. An override therefore runs before
         * the subclass's own properties are initialized, and must not read them.
         */
        init {
            this.init()
        }

        /**
         * Listeners set once per holder. Each looks up the current order through idx when it
         * fires, not the order from construction time.
         */
        open fun init() {
            // Opens the order detail dialog after the trade verification succeeds.
            detailAction.onThrottledClick {
                getItemNullable(idx)?.let {
                    ITradeNavigations.verifyTrade(activity) {
                        StockDetailOrderDialog.newInstance(it, getStockMarket(it), getContractInfo(it))
                            .show(activity.supportFragmentManager)
                    }
                }
            }
            // Flips this order's entry in collapsed and shows or hides the action layout directly,
            // without a rebind. The listener receives the row index and the new value.
            val actionCollapsedClick: (View) -> Unit = {
                getItemNullable(idx)?.let { orderItem ->
                    val collapse = !isCollapsed()
                    collapsed[orderItem.orderId] = collapse
                    toggleActionLayoutVisibility(collapse)
                    onItemCollapseListener?.onItemCollapse(idx, collapse)
                }
            }
            // The detail area and the legs text share the same toggle.
            detailLayout.onThrottledClick(onClick = actionCollapsedClick)
            vOrderLegs.onThrottledClick(onClick = actionCollapsedClick)
            // Sends a modification using the price now in the editor.
            modifyConfirm.onThrottledClick {
                getItemNullable(idx)?.let {
                    placeModifyOrder(it)
                }
            }
            // Hides the bar with animation, then drops the tracked edit. clearModifyingStyle skips
            // its refresh while isTogglingModifyLayout is set, so the animation is not
            // interrupted.
            modifyCancel.onThrottledClick {
                toggleModifyLayout(false, true)
                clearModifyingStyle()
            }
            // While the confirm bar is hidden, touching the price opens the quick-modify dialog
            // instead of the keyboard. Returning false still lets the EditText receive the touch.
            priceEditor.editText.setOnTouchListener { _, _ ->
                if (modifyLayout.isShown) {
                    // 显示中，交给EditText处理
                    return@setOnTouchListener false
                }
                // A touch that ViewUtil.isFastClick reports as a repeat returns at once, so a
                // double tap opens the dialog only once.
                if (ViewUtil.isFastClick()) {
                    return@setOnTouchListener false
                }
                val orderItem = getItemNullable(idx) ?: return@setOnTouchListener false
                // Stops the soft keyboard from showing, since the dialog handles the edit.
                KeyboardUtil.setNotAutoShowSoftInput(priceEditor.editText)
                ITradeNavigations.verifyTrade(activity) {
                    QuickModifyOrderControllerDialogFragment.newInstance(orderItem, getStockMarket(orderItem), getContractInfo(orderItem))
                        .show(activity.supportFragmentManager)
                }
                TrackUtils.onAppBehavior("标的详情页", "限价订单价格点击")
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "个股行情页-改单入口", false)
                false
            }
            // Static editor styling applied once per holder; per-order settings such as step,
            // bounds and format are applied in bindData.
            priceEditor.setEditorHorizontalPadding(DensityUtil.dp2px(2f))
            priceEditor.hideCursorDrawable(false)
            ViewUtil.validAttrOnTextChange(priceEditor.editText, android.R.attr.textColorPrimary)
        }

        /**
         * Writes the edited limit price into the order held in the list, then sends it, either
         * directly or after the confirmation dialog depending on the preview preference.
         */
        fun placeModifyOrder(it: Order) {
            var limitPrice = priceEditor.displayValue
            // Multi-leg editors show an absolute value, so the sign is restored from the stored
            // limit. Example: stored -1.25 and editor 1.30 give limit -1.30; stored 2.00 and
            // editor 1.80 give 1.80. An edited value of 0 is left unchanged.
            if (it.isMLEG()) {
                it.limitPriceFromEdit = limitPrice
                if (limitPrice != 0.0 && it.limitPrice <= 0) {
                    limitPrice = -limitPrice
                }
            }
            it.limitPrice = limitPrice
            // When preview is hidden the order goes out at once; otherwise it goes out only if the
            // dialog's positive button is pressed.
            if (TradePrefs.getOrderPreviewHidden()) {
                pretradeOrderPreview(it)
            } else {
                TradeDialogs.showPlaceOrderDialog(context.getTigerThemeContext(), it,

                    getContractInfo(it), OrderFinancingHintGenerator.getPositionHint(it), OrderFinancingHintGenerator.getFinancingHint(it, getContractInfo(it)),
                    DialogInterface.OnClickListener { _, i ->
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            pretradeOrderPreview(it)
                        }
                    }, false)
            }
        }

        /**
         * Returns the order's flag from collapsed, false when the position has no order or no
         * flag.
         */
        fun isCollapsed(): Boolean {
            val orderItem = getItemNullable(idx) ?: return false
            return collapsed[orderItem.orderId].orFalse()
        }

        /**
         * Broadcasts the dismiss event so an open quick-modify dialog closes before a cancel is
         * sent.
         */
        fun dismissQuickModifyDialogIfAny() {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TRADE_DISMISS_QUICK_MODIFY_FRAGMENT, false, ""))
        }

        /**
         * A true value shows the action layout and false removes it from layout. The collapsed
         * flags feed it directly.
         */
        private fun toggleActionLayoutVisibility(visible: Boolean) {
            if (!visible) {
                ordersActionLayout.gone()
            } else {
                ordersActionLayout.visible()
            }
        }

        /**
         * Shows or hides the inline confirm/cancel bar. The animated version slides it by moving
         * its top margin between minus its height and zero. The instant version resets the margin
         * and sets visibility at once.
         */
        fun toggleModifyLayout(show: Boolean, withAnim: Boolean) {
            // anim view visible
            if ((show && modifyLayout.isVisible) || (!show && modifyLayout.isGone)) {
                return
            }
            if (withAnim) {
                // The slide distance is the bar's dimension resource, converted to float pixels
                // for the animator.
                val modifyLayoutHeight = ResourceUtil.getDimenPixelSize(R.dimen.stock_detail_order_lite_modify_layout_height).toFloat()
                if (show) {
                    // The flag is raised before the animation starts and cleared in onEnd. Adapter
                    // refreshes and instant toggles wait for that.
                    isTogglingModifyLayout = true
                    val anim = ValueAnimator.ofFloat(-modifyLayoutHeight, 0f)
                    modifyLayout.visible()
                    anim.addUpdateListener {
                        val param = modifyLayout.layoutParams
                        if (param is ViewGroup.MarginLayoutParams) {
                            param.setMargins(0, (it.animatedValue as Float).toInt(), 0, 0)
                            modifyLayout.layoutParams = param
                        }
                    }
                    anim.addListener(onEnd = {
                        isTogglingModifyLayout = false
                    })
                    anim.start()
                } else {
                    // When hiding, the bar stays visible while it slides up and is removed only in
                    // onEnd.
                    isTogglingModifyLayout = true
                    modifyLayout.translationY = 0f
                    val anim = ValueAnimator.ofFloat(0f, -modifyLayoutHeight)
                    anim.addUpdateListener {
                        val param = modifyLayout.layoutParams
                        if (param is ViewGroup.MarginLayoutParams) {
                            param.setMargins(0, (it.animatedValue as Float).toInt(), 0, 0)
                            modifyLayout.layoutParams = param
                        }
                    }
                    anim.addListener(onEnd = {
                        modifyLayout.gone()
                        isTogglingModifyLayout = false
                    })
                    anim.start()
                }
            } else {
                // The margin reset also undoes any margin left by an earlier animation.
                modifyLayout.let {
                    val param = it.layoutParams
                    if (param is ViewGroup.MarginLayoutParams) {
                        param.setMargins(0, 0, 0, 0)
                        it.layoutParams = param
                    }
                    it.visibleOrGone(show)
                }
            }
        }

        /**
         * Records the edited price and order in the adapter's fields so the edit survives rebinds.
         * The bar shows only for a real change: a nonzero price, a valid position and a value
         * different from the stored limit. Example: limit 10.00 and editor 10.05 show the bar;
         * back at 10.00 it hides.
         */
        fun updateModifyingInfo(position: Int) {
            val orderItem = getItemNullable(position) ?: return
            // The order id and price are recorded even when the bar ends up hidden.
            // clearModifyingStyle resets them.
            modifyingOrderId = orderItem.orderId
            modifyingOrderPrice = priceEditor.displayValue
            if (priceEditor.displayValue != 0.0
                && position >= 0 && position < itemCount
                && modifyingOrderPrice != orderItem.limitPrice) {
                toggleModifyLayout(true, true)
            } else {
                toggleModifyLayout(false, true)
            }
        }

        /**
         * Lower bound for the price editor: futures may go down to -10,000,000, everything else to
         * 0. bindData also uses it to decide whether a price can be shown.
         */
        private fun getEditableMinNumber(): Double {
            val orderInfo = getItemNullable(idx)
            if (orderInfo != null) {
                if (orderInfo.isFuture()) {
                    return -10_000_000.0
                }
            }
            return 0.0
        }

        /**
         * Widens the editor as the displayed text grows: 95dp up to 3 characters, 10dp more per
         * character, capped at 165dp from 10 characters. Example: "123.45" has 6 characters and
         * gets 125dp.
         */
        fun adjustPriceEditorWidth(priceEditor: AdjustNumEditText) {
            val originText = priceEditor.rawDisplayValueString
            val length = originText.length
            val dp2PxWidth = DensityUtil.dp2px(
                when {
                    length >= 10 -> {
                        165f
                    }
                    length == 9 -> {
                        155f
                    }
                    length == 8 -> {
                        145f
                    }
                    length == 7 -> {
                        135f
                    }
                    length == 6 -> {
                        125f
                    }
                    length == 5 -> {
                        115f
                    }
                    length == 4 -> {
                        105f
                    }
                    else -> {
                        95f
                    }
                }
            )
            priceEditor.let {
                val layoutParams = it.layoutParams
                // Layout params are reassigned only when the width changes, so equal widths don't
                // request a new layout.
                if (dp2PxWidth != layoutParams.width) {
                    layoutParams.width = dp2PxWidth
                    it.layoutParams = layoutParams
                }
            }
        }

        /**
         * Entry point from the adapter. It saves the position, then clears this holder's leftovers
         * from the previous bind before binding the new order.
         */
        fun bindData(position: Int) {
            idx = position
            // The step resets to default because the branches below set a step only for some
            // account and market combinations.
            priceEditor.setStep(Contract.Step.DEFAULT)
            // The watcher added in an earlier bind is removed here. Only the last one is tracked,
            // so this removal must happen before a new one is assigned.
            priceStepWatcher?.let { priceEditor.removeTextChangedListener(it) }

            // Nothing is redrawn when the position has no order, so the views keep their last
            // content.
            val it = getItemNullable(idx)
            it?.let {
                bindData(position, it)
            }
        }

        /**
         * Draws every shared field from the order. The price editor setup depends on the order
         * type and on which account mode ElmeRioModel reports.
         */
        @SuppressLint("SetTextI18n")
        open fun bindData(position: Int, order: Order) {
            val data = order
            val contract = getContract(data)
            val stockMarket = getStockMarket(data)
            val contractInfo = getContractInfo(data)
            // Multi-leg rows show the combo description in place of the symbol and a debit/credit
            // badge in place of the side text.
            val isMlegOrder = data.isMLEG()
            vSymbol.text = if (isMlegOrder) data.comboTypeDesc ?: SecType.MLEG.name else null
            if (isMlegOrder) {
                // A positive limit price passes true to the badge drawable, which gives the debit
                // label; zero or a negative limit gives the credit label.
                val isInflow = data.limitPrice > 0
                orientation.text = ""
                orientation.setCompoundDrawablesWithIntrinsicBounds(null, null, getMlegDebitCreditTextDrawable(isInflow), null)
            } else {
                orientation.text = data.orientation?.displayString
                orientation.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            totalQuantity.text = data.totalQuantityOrCashAmountString
            // Orders placed by cash amount show the currency as the unit, or an empty string when
            // it is null; others show the volume unit.
            unit.text = if (data.isMonetaryOrder()) {
                data.currency ?: ""
            } else {
                data.volumeUnitString
            }
            // Three cases. Multi-leg rows show the symbol and hide quantity and unit. A second
            // additional order (the previous row is an additional order with the same parent, and
            // the row before that is the parent main order) hides the symbol and makes side,
            // quantity and unit invisible. Every other row shows side, quantity and unit.
            if (data.isMLEG()) {
                vSymbol.visible()
                orientation.visible()
                totalQuantity.gone()
                unit.gone()
            } else if (data.isAdditional && getItemNullable(idx - 1)?.let { it.isAdditional && data.parentId == it.parentId }.orFalse()
                && getItemNullable(idx - 2)?.let { it.isMainOrder && data.parentId == it.orderId }.orFalse()) {
                vSymbol.gone()
                orientation.invisible()
                totalQuantity.invisible()
                unit.invisible()
            } else {
                vSymbol.gone()
                orientation.visible()
                totalQuantity.visible()
                unit.visible()
            }

            // The modified-quantity text is set on every bind. Its visibility is left to the
            // layout.
            modifiedQuantity.text = data.getModifyQuantityOrCashAmountString(!TigerAccountModel.isUsingFdOrNd())
            // Only one badge shows, in this order of priority: condition order, HK grey-market
            // limit, HK odd lot. The image is cleared when none applies.
            if (data.isCondition) {
                orderLabel.visible()
                orderLabel.setImageResource(R.drawable.ic_condition_order)
            } else if (data.isHk() && data.isGreyLimit) {
                orderLabel.visible()
                orderLabel.setImageResource(R.drawable.ic_grey_market_light)
            } else if (data.isHKOddLots) {
                orderLabel.visible()
                orderLabel.setImageResource(R.drawable.ic_hk_odd)
            } else {
                orderLabel.setImageResource(0)
                orderLabel.gone()
            }
            // Keeps the action layout in line with this order's collapsed flag, so a recycled
            // holder does not carry the previous row's state.
            toggleActionLayoutVisibility(collapsed[data.orderId].orFalse())

            // The delay tag shows only for HK orders that report a level-0 price.
            if (data.isHk() && data.isLevel0Price) {
                delayTag.visible()
            } else {
                delayTag.gone()
            }

            orderType.text = data.getShortOrderTypeString()
            // The modified-type text shows only when the order returns one.
            data.getModifyOrderType(!TigerAccountModel.isUsingFdOrNd())?.let { symbol ->
                orderTypeModify.text = symbol
                orderTypeModify.visible()
            } ?: kotlin.run { orderTypeModify.gone() }
            // Each editor button press and each cancelled long press runs this: it resizes the
            // editor and re-evaluates whether the confirm bar should show.
            val onPriceModified = {
                adjustPriceEditorWidth(priceEditor)
                updateModifyingInfo(idx)
            }
            priceEditor.setBtnModifyListener(object : AdjustNumEditText.OnBtnModifyListener {
                override fun onClickIncrease() = onPriceModified()
                override fun onClickReduce() = onPriceModified()
            })
            priceEditor.setCancelLongClickListener(object : AdjustNumEditText.OnLongClickCancelledListener {
                override fun onIncreaseCancelled() = onPriceModified()
                override fun onReduceCancelled() = onPriceModified()
            })
            priceEditor.setAutoShrinkSizeWhenHintTooLong(true)
            // Fixed bounds for all orders; the minimum depends on whether the order is a future.
            priceEditor.max = 10_000_000.0
            priceEditor.min = getEditableMinNumber()
            priceEditor.setInterestFuture(data.isInterestFuture)
            priceEditor.setDecimalByStep(data.isFuture())
            // The price is editable only for LMT, AL or an order whose wapIsLimit is true, and
            // never for condition, additional or OCA orders. Otherwise the editor listeners are
            // removed and both the editor and the fixed price text are hidden.
            if ((data.getType() != OrderType.LMT && data.getType() != OrderType.AL && data.wapIsLimit != true)
                || data.isCondition || data.isAdditional || data.isOcaOrder) {
                priceEditor.setCancelLongClickListener(null)
                priceEditor.setBtnModifyListener(null)
                priceEditor.gone()
                priceUnableInputTxt.gone()
                priceEditor.isEnabled = false
                // The instant hide is skipped while an animation runs, so the animation's onEnd
                // settles the final state.
                if (!isTogglingModifyLayout) toggleModifyLayout(false, false)
            } else {
                priceEditor.isEnabled = true
                // When the order can't be modified, or isOca is set, the read-only price text
                // shows instead of the editor.
                val showEditorWhenUsingFdOrNd = data.canModify(!ElmeRioModel.isUsingFdOrNd()) && !data.isOca
                priceUnableInputTxt.visibleOrGone(!showEditorWhenUsingFdOrNd)
                priceEditor.visibleOrGone(showEditorWhenUsingFdOrNd)

                // Starts from the display limit price. It may be scaled below, replaced by the
                // edited price, and is updated by the text watcher in the last branch.
                var limitPrice = data.limitPriceDisplay
                var pi: ContractInfo? = contractInfo
                // Mode 1, isUsingFdOrNd(): US stocks ignore the step on update, and UK stocks
                // adjust the step as the price changes.
                if (ElmeRioModel.isUsingFdOrNd()) {
                    priceEditor.setIgnoreStepWhenUpdate(data.isStock() && data.isUs())
                    priceEditor.setAdjustStepWhenPriceUpdate(data.isStock() && data.isUk())
                    when {
                        // UK orders with tick tables compute the step from the price, also passing
                        // whether the trade currency is GBX and the rate from exchanging 1 GBP to
                        // GBX. When the trade currency is GBX the price is multiplied by 100
                        // before the step is looked up.
                        data.isUk() && contractInfo?.minTicks.isNullOrEmpty().not() -> {
                            val isUseGBX = Currency.GBX.isSameName(KernelService.getQuoteService().getStockDetail(contract?.key)?.tradeCurrency)
                            if (isUseGBX) {
                                limitPrice *= 100
                            }
                            val isGBX = Currency.GBX.isSameName(KernelService.getQuoteService().getStockDetail(contract?.key)?.tradeCurrency)
                            val exRate = ExchangeModel.exchange(1.0, Currency.GBP.getName(), Currency.GBX.getName())
                            contractInfo?.let {
                                priceEditor.setStep(it.getStepByPrice(limitPrice, isGBX, exRate), true)
                                priceEditor.setStepUpdater { price ->
                                    it.getStepByPrice(price, isGBX, exRate)
                                }
                            }
                        }
                        // Non-US orders whose contract info passes validateMinTick get the
                        // contract's fixed step.
                        contractInfo?.validateMinTick().orFalse() && !contract?.isUs.orFalse() -> {
                            contractInfo?.let {
                                priceEditor.setStep(it.getStep(), true)
                            }
                        }
                    }
                } else if (ElmeRioModel.isUsingOmnibus() || ElmeRioModel.isUsingVirtual()) {
                    // Mode 2, omnibus or virtual accounts: the step follows the price for stocks
                    // in the listed markets and for digital currency, options and multi-leg
                    // orders. This needs a contract info with a non-empty tick table.
                    val adjustStepWhenPriceUpdate = data.isStock() && (data.isUs() || data.isUk() || data.isAu() || data.isNz() || data.isHk() || data.isSi())
                        || data.isDigiccy() || data.isOption || data.isMLEG()
                    priceEditor.setAdjustStepWhenPriceUpdate(adjustStepWhenPriceUpdate)
                    if (adjustStepWhenPriceUpdate && contractInfo?.minTicks.isNullOrEmpty().not() && contractInfo != null) {
                        val info = contractInfo
                        priceEditor.setStep(info.getStepByPrice(limitPrice), true)
                        priceEditor.setStepUpdater { price -> info.getStepByPrice(price) }
                    }
                } else {
                    // Mode 3, any other account: a text watcher recomputes the step from the typed
                    // value after each change. The watcher is kept in priceStepWatcher so the next
                    // bind can remove it.
                    pi = contractInfo
                    priceStepWatcher = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                            limitPrice = priceEditor.displayValue
                            priceEditor.setStep(PriceStepHelper.getPriceStep(limitPrice, contract, stockMarket, contractInfo), false)
                        }
                    }
                    priceEditor.addTextChangedListener(priceStepWatcher)
                }
                // A starting step is computed from the initial price in every mode and applied
                // with false as the second argument.
                var step = PriceStepHelper.getPriceStep(limitPrice, contract, stockMarket, pi)
                priceEditor.setStep(step, false)
                // If this row is the one being edited, the edited price replaces the stored limit,
                // so scrolling or a refresh keeps the user's input. A tracked price of 0 is
                // ignored.
                if (modifyingOrderId == data.orderId && modifyingOrderPrice != limitPrice && modifyingOrderPrice != 0.0) {
                    limitPrice = modifyingOrderPrice
                }
                // Multi-leg prices show as absolute values; placeModifyOrder restores the sign.
                // Other prices below the editor minimum leave the field empty. Interest futures
                // and other futures use their own formatting; everything else is set as a plain
                // number.
                if (data.isMLEG()) {
                    priceEditor.setNum(abs(limitPrice))
                } else if (limitPrice >= getEditableMinNumber()) {
                    if (data.isInterestFuture) {
                        val priceText = FutureUtils.formatInterestFuturePrice(limitPrice, false)
                        priceEditor.setText(priceText)
                    } else if (data.isFuture()) {
                        priceEditor.setText(data.formatPrice(limitPrice))
                    } else
                        priceEditor.setNum(limitPrice)
                } else {
                    priceEditor.setText("")
                }
                // The width is sized from the text just set, before any user edit.
                adjustPriceEditorWidth(priceEditor)
                // The bar is shown or hidden without animation to match the tracked edit, but not
                // while an animation is running.
                if (modifyingOrderId == data.orderId && modifyingOrderPrice != data.limitPrice) {
                    if (!isTogglingModifyLayout) toggleModifyLayout(true, false)
                } else if (!isTogglingModifyLayout) toggleModifyLayout(false, false)
                KeyboardUtil.setNotAutoShowSoftInput(priceEditor.editText)
                // The read-only price text is set even when the editor shows, so it is ready if a
                // later bind switches to it.
                priceUnableInputTxt.text = data.getLimitPriceString(data.isMLEG())
            }

            // A first price line shows only for types whose price the editor does not already
            // show. It is hidden for MKT, AM, AL, TWAP, VWAP and for LMT orders that are neither
            // OCA nor additional.
            if (data.getType() == OrderType.MKT || (data.getType() == OrderType.LMT && !data.isOcaOrder && !data.isAdditional) || data.getType() == OrderType.AM || data.getType() == OrderType.AL || data.getType() == OrderType.TWAP || data.getType() == OrderType.VWAP) {
                priceDisplay1.gone()
                priceDisplay1.text = ""
            } else {
                priceDisplay1.visible()
                priceDisplay1.text = data.priceStringForStockDetail
            }
            // The modified-price line shows only when the string is non-empty.
            val modifyPrice = data.getModifyPriceString(!TigerAccountModel.isUsingFdOrNd())
            priceModifyDisplay1.text = modifyPrice
            if (modifyPrice.isEmpty()) {
                priceModifyDisplay1.gone()
            } else {
                priceModifyDisplay1.visible()
            }

            // A second price line shows the trigger for condition orders and the limit for STP_LMT
            // orders, each with its modified value when it is non-empty. All other orders hide
            // both lines.
            if (data.isCondition) {
                priceDisplay2.text = "${ResourceUtil.getString(R.string.common_trigger)} ${data.conditionSymbolPriceString}"
                priceDisplay2.visible()
                priceModifyDisplay2.text = data.getConditionModifySymbolPriceString(!ElmeRioModel.isUsingFdOrNd())
                priceModifyDisplay2.run {
                    if (text.isEmpty()) {
                        gone()
                    } else {
                        visible()
                    }
                }
            } else if (data.getType() == OrderType.STP_LMT) {
                val priceStringValue = data.getLimitPriceString()
                priceDisplay2.text = "${ResourceUtil.getString(R.string.mobile_comm_common_lmt)} $priceStringValue"
                priceDisplay2.visible()
                priceModifyDisplay2.text = data.getModifyLimitPriceString(!ElmeRioModel.isUsingFdOrNd())
                priceModifyDisplay2.run {
                    if (text.isEmpty()) {
                        gone()
                    } else {
                        visible()
                    }
                }
            } else {
                priceDisplay2.gone()
                priceModifyDisplay2.gone()
            }

            // Partly filled orders show filled quantity and average price, or the cash amount for
            // cash-based orders, in place of the status text.
            if (data.isPartiallySettled) {
                filledQuantity.text = data.getFilledQuantityOrCashAmountString()
                filledPrice.text = if (data.isMonetaryOrder()) {
                    data.totalQuantityOrCashAmountString
                } else {
                    data.getAvgFillPriceString()
                }
                filledAt.visible()
                filledQuantity.visible()
                filledPrice.visible()
                statusText.gone()
            } else {
                statusText.visible()
                statusText.text = data.statusString
                filledAt.gone()
                filledQuantity.gone()
                filledPrice.gone()
            }
            // At most one CDP tag shows; buy-in takes priority over sell. The tag colour comes
            // from ColorConfigs.getColor with +1.0 for buy-in and -1.0 for sell.
            if (data.isCDPBuyIn) {
                OrderUtils.renderCommonTag(cdpTag, ResourceUtil.getString(com.quaroza.stock.order.R.string.mobile_comm_common_cdp_buy_in), ColorConfigs.getColor(1.0))
                cdpTag.visible()
            } else if (data.isCDPSell) {
                OrderUtils.renderCommonTag(cdpTag, ResourceUtil.getString(com.quaroza.stock.order.R.string.mobile_comm_common_cdp_sell), ColorConfigs.getColor(-1.0))
                cdpTag.visible()
            } else {
                cdpTag.gone()
            }
            // Both action buttons are always visible. Whether they are allowed is shown through
            // updateActionButtonColorIfEnable and checked again in the click handler.
            modifyAction.visible()
            // canModify is worked out at bind time and captured by the click handler. A change in
            // the order's state shows up only after the next rebind.
            val canModify = data.canModify(!ElmeRioModel.isUsingFdOrNd())
            updateActionButtonColorIfEnable(modifyAction, canModify)
            // The handler is replaced on each bind, so it uses this bind's permission and looks up
            // the order by idx at click time.
            modifyAction.onThrottledClick {
                if (canModify) {
                    getItemNullable(idx)?.let { orderItem ->
                        ITradeNavigations.verifyTrade(activity) {
                            QuickModifyOrderControllerDialogFragment.newInstance(orderItem, getStockMarket(orderItem), getContractInfo(orderItem))
                                .show(activity.supportFragmentManager)
                        }
                    }
                }
            }
            undoAction.visible()
            val canCancel = data.canCancel(!ElmeRioModel.isUsingFdOrNd())
            updateActionButtonColorIfEnable(undoAction, canCancel)
            // After verification, closes any open quick-modify dialog and then cancels the order.
            undoAction.onThrottledClick {
                if (canCancel) {
                    getItemNullable(idx)?.let { orderItem ->
                        ITradeNavigations.verifyTrade(activity) {
                            dismissQuickModifyDialogIfAny()
                            ElmeRioModel.cancelOrder(orderItem)
                        }
                    }
                }
            }

            // One line per leg: the side's display name and quantity, coloured in the side's
            // colour, followed by expiry, strike and right separated by spaces.
            if (data.isMLEG()) {
                var sb = SpannableStringBuilder()
                data.orderLegs?.forEachIndexed { index, leg ->
                    val item = OrderOrientation.get(leg.action)
                    val qty = "${item.displayName} ${leg.totalQuantityString}"
                    val expiry = leg.expiry
                    val strike = leg.strike
                    val right = leg.right
                    val divider = " "
                    val main = "$qty$divider$expiry$divider$strike$divider$right"

                    val spannableString = SpannableString(main)
                    val colorSpan = ForegroundColorSpan(item.displayColor)
                    // The colour covers only the side and quantity part, from index 0 to the
                    // length of qty.
                    spannableString.setSpan(colorSpan, 0, qty.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                    if (index > 0) {
                        sb.append("\n")
                    }
                    sb.append(spannableString)
                }
                vOrderLegs.text = sb
                vOrderLegs.visible()
            } else {
                vOrderLegs.gone()
            }
        }

        /**
         * Badge drawn after the side text on multi-leg rows; each layout styles it differently.
         */
        abstract fun getMlegDebitCreditTextDrawable(isDebit: Boolean): TextDrawable

        /**
         * Shows whether modify or cancel is allowed. The click handlers check the same flag as
         * well.
         */
        abstract fun updateActionButtonColorIfEnable(actionButton: View, isEnable: Boolean)
    }

    /**
     * Lite row: adds the top divider, the row height for each parent/child position, the link
     * lines between main, additional and OCA orders, and a two-line validity text.
     */
    inner class OrderViewHolderLite(view: View) : BaseOrderViewHolder(view) {
        private val topDividerLine: View = view.findViewById(R.id.top_divider_line)
        private val mainInfoLine1: View = view.findViewById(R.id.main_info_line1)
        private val mainInfoLine2: View = view.findViewById(R.id.main_info_line2)
        private val pOrLLable: ImageView = view.findViewById(R.id.p_or_l_label)
        private val mainChildLink0: View = view.findViewById(R.id.main_child_link0)
        private val mainChildLink1: View = view.findViewById(R.id.main_child_link1)
        private val mainChildLink2: View = view.findViewById(R.id.main_child_link2)
        private val ocaLink2: View = view.findViewById(R.id.oca_link2)
        private val modifyLayoutLink: View = view.findViewById(R.id.modify_layout_link)
        private val actionLayoutLink: View = view.findViewById(R.id.action_layout_link)

        /**
         * The parent init wires the listeners. This override only sets backgrounds and uses the
         * adapter's context and itemView, not this class's own fields, which are not yet
         * initialized at this point.
         */
        override fun init() {
            super.init()
            val colorB4 = ResourceUtil.getColorFromTheme(context, R.attr.colorB4)
            modifyConfirm.background = RoundedRectColorDrawable(colorB4, DensityUtil.dp2px(3f))
            modifyCancel.background = RoundedRectColorDrawable(0, DensityUtil.dp2px(3f), ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary), DensityUtil.dp2px(0.5f))
            // The three link-point dots share the same style: a filled circle with a 1dp
            // tertiary-colour outline.
            itemView.findViewById<View>(R.id.main_child_link1_point).background = RoundedRectColorDrawable(ResourceUtil.getColorFromTheme(context, R.attr.colorA1), DensityUtil.dp2px(10f), ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary), DensityUtil.dp2px(1f))
            itemView.findViewById<View>(R.id.main_child_link2_point).background = RoundedRectColorDrawable(ResourceUtil.getColorFromTheme(context, R.attr.colorA1), DensityUtil.dp2px(10f), ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary), DensityUtil.dp2px(1f))
            itemView.findViewById<View>(R.id.oca_link2_point).background = RoundedRectColorDrawable(ResourceUtil.getColorFromTheme(context, R.attr.colorA1), DensityUtil.dp2px(10f), ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary), DensityUtil.dp2px(1f))
        }

        /**
         * Chooses one of three row shapes from the neighbouring orders, then draws the link lines
         * only for omnibus accounts.
         */
        @SuppressLint("SetTextI18n")
        override fun bindData(position: Int, order: Order) {
            super.bindData(position, order)
            // The first row's top divider depends on hasPosition(); every other row always shows
            // its divider.
            topDividerLine.run {
                if (position == 0) {
                    visibleOrGone(hasPosition.invoke())
                } else {
                    visible()
                }
            }
            val orderItem = order
            val detailLayoutLp = detailLayout.layoutParams
            val mainInfoLine2Lp = mainInfoLine2.layoutParams
            val nextItem = getItemNullable(position + 1)
            val preItem = getItemNullable(position - 1)
            val prePreItem = getItemNullable(position - 2)
            // Second additional order of a group: 32dp row, first info line hidden, no top margin.
            // The order-type icon moves to the secondary label spot.
            if (orderItem.isAdditional && preItem != null && prePreItem != null && preItem.isAdditional && orderItem.parentId == preItem.parentId && prePreItem.isMainOrder && orderItem.parentId == prePreItem.orderId) {
                detailLayoutLp.height = DensityUtil.dp2px(32f)
                mainInfoLine1.gone()
                mainInfoLine2.visible()
                if (mainInfoLine2Lp is ViewGroup.MarginLayoutParams) {
                    mainInfoLine2Lp.setMargins(0, 0, 0, 0)
                }
                majorOrMinorLabel.gone()
                val orderTypeIconRes = with(OrderUtils) { orderItem.orderTypeIconRes }
                if (orderTypeIconRes != 0) {
                    pOrLLable.setImageResource(orderTypeIconRes)
                    pOrLLable.visible()
                } else {
                    pOrLLable.gone()
                }
            } else if (orderItem.isAdditional && preItem != null && !preItem.isAdditional && orderItem.parentId == preItem.orderId) {
                // First additional order right after its main order: 60dp row. The top margin is
                // 10dp when the editor is hidden and 4dp when it shows.
                detailLayoutLp.height = DensityUtil.dp2px(60f)
                mainInfoLine1.visible()
                mainInfoLine2.visible()
                if (mainInfoLine2Lp is ViewGroup.MarginLayoutParams) {
                    mainInfoLine2Lp.setMargins(0, DensityUtil.dp2px(if (!priceEditor.isVisible) 10f else 4f), 0, 0)
                }
                majorOrMinorLabel.gone()
                val orderTypeIconRes = with(OrderUtils) { orderItem.orderTypeIconRes }
                if (orderTypeIconRes != 0) {
                    pOrLLable.setImageResource(orderTypeIconRes)
                    pOrLLable.visible()
                } else {
                    pOrLLable.gone()
                }
            } else {
                // Any other row: 66dp. The order-type icon uses the main label spot, and the top
                // margin is 0 with the editor visible, 4dp without.
                detailLayoutLp.height = DensityUtil.dp2px(66f)
                mainInfoLine1.visible()
                mainInfoLine2.visible()
                if (mainInfoLine2Lp is ViewGroup.MarginLayoutParams) {
                    mainInfoLine2Lp.setMargins(0, DensityUtil.dp2px(if (priceEditor.isVisible) 0f else 4f), 0, 0)
                }
                val orderTypeIconRes = with(OrderUtils) { orderItem.orderTypeIconRes }
                if (orderTypeIconRes != 0) {
                    majorOrMinorLabel.setImageResource(orderTypeIconRes)
                    majorOrMinorLabel.visible()
                } else {
                    majorOrMinorLabel.gone()
                }
                pOrLLable.gone()
            }
            // The edited layout params are written back so the new height and margins take effect.
            detailLayout.layoutParams = detailLayoutLp
            mainInfoLine2.layoutParams = mainInfoLine2Lp
            // Link lines are hidden for any account that is not omnibus, and whenever the Android
            // service reports isTradeUp.
            if (!TigerAccountModel.isUsingOmnibus() || KernelService.getAndroidService().isTradeUp) {
                mainChildLink0.gone()
                mainChildLink1.gone()
                mainChildLink2.gone()
                ocaLink2.gone()
                modifyLayoutLink.gone()
                actionLayoutLink.gone()
            } else if (orderItem.isMainOrder && nextItem != null && nextItem.isAttachOrderCompat && nextItem.parentId == orderItem.orderId) {
                // A main order followed by its attached child draws the start of the link, plus
                // the links through its modify and action areas.
                mainChildLink0.visible()
                mainChildLink1.gone()
                mainChildLink2.gone()
                ocaLink2.gone()
                modifyLayoutLink.visible()
                actionLayoutLink.visible()
            } else if (orderItem.isAdditional && preItem != null && !preItem.isAdditional && orderItem.parentId == preItem.orderId) {
                // A first additional order with another additional of the same parent after it
                // draws the middle link. When it is the last child it draws the end link and drops
                // the area links.
                if (nextItem != null && nextItem.isAdditional && nextItem.parentId == preItem.orderId) {
                    mainChildLink0.gone()
                    mainChildLink1.visible()
                    mainChildLink2.gone()
                    ocaLink2.gone()
                    modifyLayoutLink.visible()
                    actionLayoutLink.visible()
                } else {
                    mainChildLink0.gone()
                    mainChildLink1.gone()
                    mainChildLink2.visible()
                    ocaLink2.gone()
                    modifyLayoutLink.gone()
                    actionLayoutLink.gone()
                }
            } else if (orderItem.isAdditional && preItem != null && prePreItem != null && preItem.isAdditional && orderItem.parentId == preItem.parentId && prePreItem.isMainOrder && orderItem.parentId == prePreItem.orderId) {
                // A second additional order always draws the end link.
                mainChildLink0.gone()
                mainChildLink1.gone()
                mainChildLink2.visible()
                ocaLink2.gone()
                modifyLayoutLink.gone()
                actionLayoutLink.gone()
            } else if (orderItem.isOcaOrder && nextItem != null && nextItem.isOcaOrder && nextItem.ocaGroupId == orderItem.ocaGroupId) {
                // An OCA order followed by one of its group starts the OCA link; the last of the
                // group draws the OCA end link.
                mainChildLink0.visible()
                mainChildLink1.gone()
                mainChildLink2.gone()
                ocaLink2.gone()
                modifyLayoutLink.visible()
                actionLayoutLink.visible()
            } else if (orderItem.isOcaOrder && preItem != null && preItem.isOcaOrder && preItem.ocaGroupId == orderItem.ocaGroupId) {
                mainChildLink0.gone()
                mainChildLink1.gone()
                mainChildLink2.gone()
                ocaLink2.visible()
                modifyLayoutLink.gone()
                actionLayoutLink.gone()
            } else {
                mainChildLink0.gone()
                mainChildLink1.gone()
                mainChildLink2.gone()
                ocaLink2.gone()
                modifyLayoutLink.gone()
                actionLayoutLink.gone()
            }
            // US stock orders add the trading-hours text on a second line; other orders show only
            // the validity name.
            if (orderItem.isUs() && orderItem.isStock()) {
                rthText.text = "${orderItem.validTime?.displayName}\n${orderItem.getTradingHourString()}"
            } else {
                rthText.text = "${orderItem.validTime?.displayName}"
            }
        }

        /**
         * Filled badge: the text and background use the debit or credit colour, and the background
         * alpha is fixed by the constant below.
         */
        override fun getMlegDebitCreditTextDrawable(isDebit: Boolean): TextDrawable {
            return TextDrawable(context).apply {
                text = ResourceUtil.getString(if (isDebit) R.string.mobile_comm_common_debit else R.string.mobile_comm_common_credit)
                setTextColor(ColorConfigs.getColor(if (isDebit) -1.0 else 1.0))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                val v = 1
                setPadding(DensityUtil.dp2px((v * 2).toFloat()), DensityUtil.dp2px(v.toFloat()), 0, 0)
                setBackground(
                    ColorConfigs.getColor(if (isDebit) -1.0 else 1.0),
                    DensityUtil.dp2px(1.0f),
                    // 背景色的透明度
                    0x26
                )
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
        }

        /**
         * Disabled buttons fade to 30% opacity but stay clickable; the click handlers ignore them.
         */
        override fun updateActionButtonColorIfEnable(actionButton: View, isEnable: Boolean) {
            actionButton.alpha = if (isEnable) 1f else 0.3f
        }
    }

    /**
     * Pro row: shows the order-type icon and an advanced label for child and OCA orders, and puts
     * validity and trading hours on one line.
     */
    inner class OrderViewHolderPro(view: View) : BaseOrderViewHolder(view) {

        private val advancedLabel: ImageView = view.findViewById(R.id.stock_detail_order_advanced_label)

        @SuppressLint("SetTextI18n")
        override fun bindData(position: Int, order: Order) {
            super.bindData(position, order)
            val orderItem = order
            val orderTypeIconRes = with(OrderUtils) { orderItem.orderTypeIconRes }
            if (orderTypeIconRes != 0) {
                majorOrMinorLabel.setImageResource(orderTypeIconRes)
                majorOrMinorLabel.visible()
            } else {
                majorOrMinorLabel.gone()
            }
            // The advanced label: hidden for main orders; visible on the first additional order
            // under its main order; invisible on a second additional order that follows the
            // main/additional pattern; gone otherwise.
            if (orderItem.isMainOrder) {
                ViewUtil.setVisibleOrGone(advancedLabel, false)
            } else if (orderItem.isAdditional) {
                val preItem = getItemNullable(position - 1)
                run {
                    if (preItem != null) {
                        if (preItem.isMainOrder && orderItem.parentId == preItem.orderId) {
                            advancedLabel.visible()
                        } else if (preItem.isAdditional && orderItem.parentId == preItem.parentId) {
                            val prepreItem = getItemNullable(position - 2)
                            if (prepreItem != null && prepreItem.isMainOrder && orderItem.parentId == prepreItem.orderId) {
                                advancedLabel.invisible()
                            } else {
                                advancedLabel.gone()
                            }
                        } else {
                            advancedLabel.gone()
                        }
                    } else {
                        advancedLabel.gone()
                    }
                }
            } else if (orderItem.isOca) {
                // An OCA order shows the label only for omnibus accounts and only when the
                // previous order is in the same OCA group. The position check comes first so
                // getItem is never called with -1.
                val show = ElmeRioModel.isUsingOmnibus() && position - 1 >= 0 && getItem(position - 1).isOca && orderItem.ocaGroupId == getItem(position - 1).ocaGroupId
                ViewUtil.setVisibleOrGone(advancedLabel, show)
            } else {
                ViewUtil.setVisibleOrGone(advancedLabel, false)
            }
            // Same validity text as the lite row, but joined by a comma on one line.
            if (orderItem.isUs() && orderItem.isStock()) {
                rthText.text = "${orderItem.validTime?.displayName},${orderItem.getTradingHourString()}"
            } else {
                rthText.text = "${orderItem.validTime?.displayName}"
            }
        }

        /**
         * Outlined badge: a 0.5dp stroke in the debit or credit colour, with no fill.
         */
        override fun getMlegDebitCreditTextDrawable(isDebit: Boolean): TextDrawable {
            return TextDrawable(context).apply {
                text = ResourceUtil.getString(if (isDebit) R.string.mobile_comm_common_debit else R.string.mobile_comm_common_credit)
                setTextColor(ColorConfigs.getColor(if (isDebit) -1.0 else 1.0))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                setPadding(DensityUtil.dp2px(2f), DensityUtil.dp2px(1f), 0, 0)
                setBackgroundStyle(Paint.Style.STROKE, DensityUtil.dp2px(0.5f))
                setBackground(
                    ColorConfigs.getColor(if (isDebit) -1.0 else 1.0),
                    DensityUtil.dp2px(2.0f),
                )
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)

            }
        }

        override fun updateActionButtonColorIfEnable(actionButton: View, isEnable: Boolean) {
        }
    }

    /**
     * Called after a row's action layout is toggled by a tap, with the row index and the new flag.
     */
    interface OnItemCollapseListener {
        fun onItemCollapse(position: Int, collapse: Boolean)
    }

    /**
     * View types returned by getItemViewType and read by onCreateViewHolder.
     */
    companion object {
        const val VIEW_TYPE_LITE = 0x1
        const val VIEW_TYPE_PRO = 0x0
    }
}
