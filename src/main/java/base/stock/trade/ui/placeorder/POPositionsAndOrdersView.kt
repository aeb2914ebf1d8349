/*
 * Shows, on the order-placing screen, a tabbed list of the account's positions (tab 0) and today's
 * orders (tab 1), filtered by a market region chosen from a popup. Callers push full order and
 * holding lists through updateOrders and updateHoldings. The view keeps those lists unfiltered in
 * activeOrders and holdings, and hands region-filtered copies to OrderAdapter or HoldingAdapter.
 * Tab changes swap the RecyclerView adapter, the column headers and the empty-state view. Clicks
 * on the holding header columns change the shared sortColumn and sortOrder fields, which
 * HoldingsComparator reads each time HoldingAdapter.sortData runs.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.AppBehaviorCons
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.data.contract.SecType
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ColorUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.invisible
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.visibleOrInvisible
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.widget.PositionsAndOrdersGroupPopupWindow
import base.stock.trade.utils.TradeUiUtils

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.WIDetail
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.ui.HoldingLinkView
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.order.utils.OrderListRender
import com.quaroza.stock.order.utils.OrderUtils
import com.quaroza.stock.order.widget.OrderActionsView
import com.quaroza.stock.order.widget.OrderListItemTagsView
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.widget.DashLineView
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.utils.UIUtils

import java.util.Collections

/**
 * Open so subclasses can change behaviour; members such as supportedRegions are overrides and so
 * stay overridable. It is its own click listener, but onClick reacts only to the market layout.
 */
open class POPositionsAndOrdersView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, PositionsAndOrdersProvider {

    /**
     * Two-choice tab bar; position 0 is positions and position 1 is orders, matching tabIndex.
     */
    protected val tabLayout: SingleChoiceView by lazyFind(R.id.place_order_holdings_and_orders_single_choice_view)
    /**
     * Shows the current region's marketString, and onGroupSelected compares against it to skip
     * re-selecting the same region.
     */
    protected val marketTrigger: TextView by lazyFind(R.id.place_order_holdings_and_orders_market)
    private val emptyView: TextView by lazyFind(R.id.place_order_holding_order_empty)

    /**
     * Order-list header cells; only column1 is set here, to the name/symbol label.
     */
    protected val column1: TextView by lazyFind(R.id.text_order_list_header_column1)
    protected val column2: TextView by lazyFind(R.id.text_order_list_header_column2)
    protected val column3: TextView by lazyFind(R.id.text_order_list_header_column3)
    protected val column4: TextView by lazyFind(R.id.text_order_list_header_column4)

    /**
     * Holding header cells whose labels selectHoldings rewrites for each region and setting.
     */
    private val holdingColumn2: TextView by lazyFind(R.id.text_holding_list_header_column2)
    private val holdingColumn3: TextView by lazyFind(R.id.text_holding_list_header_column3)
    private val holdingColumn4: TextView by lazyFind(R.id.text_holding_list_header_column4)

    private val marketLayout: FrameLayout by lazyFind(R.id.place_order_holdings_and_orders_market_layout)

    private val holdingsHeader: View by lazyFind(R.id.place_order_holdings_header)
    private val ordersHeader: View by lazyFind(R.id.place_order_orders_header)

    /**
     * Same views as holdingColumn1, 2 and 4, kept under separate names as the clickable sort
     * headers for symbol, market value and P&L.
     */
    private val columnSymbol: TextView by lazyFind(R.id.text_holding_list_header_column1)
    private val columnMKT: TextView by lazyFind(R.id.text_holding_list_header_column2)
    private val columnPNL: TextView by lazyFind(R.id.text_holding_list_header_column4)

    private val recyclerView: RecyclerView by lazyFind(R.id.place_order_recycler_view)

    /**
     * Holds the region list and the selected region; getSelectedItem drives every filter in this
     * class.
     */
    protected val groupPopupWindow: PositionsAndOrdersGroupPopupWindow = PositionsAndOrdersGroupPopupWindow(context)

    protected val holdingAdapter = HoldingAdapter(context)
    protected val orderAdapter = OrderAdapter(context)

    /**
     * Unfiltered orders from the last updateOrders call; getOrdersFrom filters this list per
     * region, so changing the region never needs a new update from outside.
     */
    protected val activeOrders: MutableList<Order> = mutableListOf()
    /**
     * Unfiltered holdings from the last updateHoldings call, read only through getHoldingsFrom.
     */
    private val holdings: MutableList<Holding> = mutableListOf()

    private var onTabSelectedListener: ((pos: Int) -> Unit)? = null
    private var onItemClickListener: OnContractItemClickListener? = null

    private var onMarketTriggerClickListener: (() -> Unit)? = null

    /**
     * 1 means the orders tab and 0 means the positions tab; onTabSelected and updateEmptyView
     * branch on exactly these two values.
     */
    private var tabIndex = 1
    /**
     * Together with sortColumn this is the sort state that the header clicks change and that
     * HoldingsComparator and updateSortIcon read.
     */
    private var sortOrder = SortOrder.ASC
    private var sortColumn = SortColumn.Index
    /**
     * Index order matters: 0 is the neutral up/down icon, 1 the descending icon and 2 the
     * ascending icon, as used by updateSortIcon.
     */
    private val sortDrawableIds = listOf(ResourceUtil.getDrawableResId(context, R.attr.sortUpDownIcon),
            ResourceUtil.getDrawableResId(context, R.attr.sortDownIcon),
            ResourceUtil.getDrawableResId(context, R.attr.sortUpIcon))

    /**
     * Layout must be inflated first, because every lazyFind view below is looked up inside the
     * inflated content.
     */
    init {
        inflate(context, R.layout.widget_po_positions_and_orders, this)
        sortOrder = SortOrder.ASC
        sortColumn = SortColumn.Index
        // Ignores a report for the tab already shown, so only a real change runs onTabSelected and
        // its tracking call.
        tabLayout.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                if (tabIndex == pos) return
                tabIndex = pos
                onTabSelected()
            }
        }
        // Region picks in the popup refilter both lists through the listener built in
        // provideOnGroupedItemClickListener.
        groupPopupWindow.setOnGroupedItemClickListener(provideOnGroupedItemClickListener())
        marketLayout.setOnClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // reset runs while tabIndex is still 1, so the first header and adapter set up are those
        // of the orders tab.
        reset()
        tabLayout.setSelectedPos(1, false)
        // In this mode the tab bar gets a single positions title, so position 0 is chosen; with
        // the listener above, tabIndex becomes 0 only if the view reports the change.
        if (KernelService.getAndroidService().isTradeUp) {
            tabLayout.setSelectedPos(0, false)
        }

        column1.setText(TradeUiUtils.getNameSymbolStringRes())
        columnSymbol.setText(TradeUiUtils.getNameSymbolStringRes())
        // The symbol header becomes clickable only in omnibus or virtual trading mode;
        // updateSortIcon uses the same check before drawing its icon.
        if (isPositionSymbolSortAble()) {
            columnSymbol.setOnClickListener {
                // Each sort header cycles through three states: a first click sorts that column
                // descending, a second click switches to ascending, and a third returns to Index.
                // For example, starting from Index, MKT clicks give MKT DESC, then MKT ASC, then
                // Index with sortOrder still ASC.
                when (sortColumn) {
                    SortColumn.SYMBOL -> {
                        if (sortOrder == SortOrder.DESC) {
                            sortOrder = SortOrder.ASC
                        } else {
                            sortColumn = SortColumn.Index
                        }
                    }
                    else -> {
                        sortColumn = SortColumn.SYMBOL
                        sortOrder = SortOrder.DESC
                    }
                }
                // sortData re-sorts the current rows in place and updates the header icons, so no
                // new data is needed.
                holdingAdapter.sortData()
            }
        }

        // Same three-step cycle as the symbol header, for the market value column.
        columnMKT.setOnClickListener {
            when (sortColumn) {
                SortColumn.MKT -> {
                    if (sortOrder == SortOrder.DESC) {
                        sortOrder = SortOrder.ASC
                    } else {
                        sortColumn = SortColumn.Index
                    }
                }
                else -> {
                    sortColumn = SortColumn.MKT
                    sortOrder = SortOrder.DESC
                }
            }
            holdingAdapter.sortData()
        }
        // Same three-step cycle, for the P&L column.
        columnPNL.setOnClickListener {
            when (sortColumn) {
                SortColumn.PNL -> {
                    if (sortOrder == SortOrder.DESC) {
                        sortOrder = SortOrder.ASC
                    } else {
                        sortColumn = SortColumn.Index
                    }
                }
                else -> {
                    sortColumn = SortColumn.PNL
                    sortOrder = SortOrder.DESC
                }
            }
            holdingAdapter.sortData()
        }
    }

    /**
     * Chooses between two string resources depending on ElmeRioModel.isUsingOmnibus(), and formats
     * the order count into either one.
     */
    protected fun getOrderTabTitle(count: Int): String =
            context.getString(
                    if (ElmeRioModel.isUsingOmnibus()) R.string.common_todays_orders_d
                    else R.string.common_todays_ordersd,
                    count
            )

    override fun provideOnGroupedItemClickListener(): OnGroupedItemClickListener {
        return object : OnGroupedItemClickListener {
            override fun onGroupSelected(region: Region, position: Int) {
                // Choosing the region already shown does nothing, so the lists and tabs are not
                // rebuilt.
                if (marketTrigger.text == region.marketString) {
                    return
                }
                marketTrigger.text = region.marketString
                // Both adapters are refiltered from the full lists. The single-argument
                // HoldingAdapter.setData keeps the current order contract, so related holdings
                // stay first.
                holdingAdapter.setData(getHoldingsFrom(region))
                orderAdapter.setData(getOrdersFrom(region))
                // Tab titles carry the filtered counts, so they are rebuilt after each region
                // change; in this mode only the positions tab exists.
                if (KernelService.getAndroidService().isTradeUp) {
                    tabLayout.setData(listOf(context.getString(R.string.common_my_portfoliod_1, holdingAdapter.itemCount)))
                } else {
                    tabLayout.setData(listOf(
                            context.getString(R.string.common_my_portfoliod_1, holdingAdapter.itemCount),
                            getOrderTabTitle(orderAdapter.itemCount)))
                }
                // Rerun so that the holding header labels, which depend on the region, and the
                // empty view match the new selection.
                onTabSelected()
            }
        }
    }

    override fun setOnContractItemClickListener(listener: OnContractItemClickListener?) {
        onItemClickListener = listener
    }

    /**
     * Applies the tab in tabIndex by swapping the adapter and headers, then notifies the outside
     * listener and refreshes the empty-state view.
     */
    protected fun onTabSelected() {
        if (tabIndex == 1) {
            selectOrders()
        } else {
            selectHoldings()
        }
        onTabSelectedListener?.invoke(tabIndex)
        updateEmptyView()
    }

    /**
     * Clears all data and shows zero counts, then moves the popup back to its first region. The
     * orders or positions tab stays as tabIndex already has it.
     */
    override fun reset() {
        groupPopupWindow.setData(supportedRegions)
        holdings.clear()
        activeOrders.clear()
        // Passing null as the contract also drops the current order contract, so related-holding
        // ordering stops until updateHoldings supplies one.
        holdingAdapter.setData(null, null)
        orderAdapter.setData(null)
        if (KernelService.getAndroidService().isTradeUp) {
            tabLayout.setData(listOf(context.getString(R.string.common_my_portfoliod_1, 0)))
        } else {
            tabLayout.setData(listOf(context.getString(R.string.common_my_portfoliod_1, 0), getOrderTabTitle(0)))
        }
        onTabSelected()
        // Index 0 is the first entry of supportedRegions, which is US for both branches below.
        groupPopupWindow.setSelection(0)
        updateEmptyView()
    }

    /**
     * A new list is built on each read, and the set depends on the trade-up mode: two regions
     * there, five otherwise.
     */
    override val supportedRegions: List<Region> get() {
        return if (KernelService.getAndroidService().isTradeUp) {
            mutableListOf(Region.US, Region.HK)
        } else {
            listOf(Region.US, Region.HK, Region.CN, Region.UK, Region.OTHER)
        }
    }

    /**
     * Moves the popup to the region of the given contract. Null does nothing.
     */
    fun selectRegion(contract: IBContract?) {
        if (null != contract) {
            // Checks run in this order, so a contract that is both a future and HK maps to FUT,
            // and a Singapore digital currency maps to CC, not SI.
            val region =
                    if (contract.isCn) Region.CN
                    else if (contract.isFuture) Region.FUT
                    else if (contract.isHk) Region.HK
                    else if (contract.isUs) Region.US
                    else if (contract.isUk) Region.UK
                    else if (contract.isSi && !contract.isDigiccy) Region.SI
                    else if (contract.isDigiccy) Region.CC
                    else if (contract.isAu) Region.AU
                    else if (contract.isNz) Region.NZ
                    else Region.OTHER
            // Regions missing from the popup list give -1, so the selection is left unchanged;
            // with this class's supportedRegions, FUT, SI, CC, AU and NZ are never found.
            val index = groupPopupWindow.getDataList().indexOf<Any>(region)
            if (index >= 0 && index < groupPopupWindow.getDataList().size) {
                groupPopupWindow.setSelection(index)
            }
        }
    }

    /**
     * Replaces the order list; null is treated as empty. Then it refilters for the selected region
     * and refreshes the tab titles and the empty view.
     */
    override fun updateOrders(orders: List<Order>?) {
        activeOrders.clear()
        if (orders != null) {
            activeOrders += orders
        }
        // filteredOrders applies the popup's selected region to the new list.
        orderAdapter.setData(filteredOrders)
        if (KernelService.getAndroidService().isTradeUp) {
            tabLayout.setData(listOf(context.getString(R.string.common_my_portfoliod_1, holdingAdapter.itemCount)))
        } else {
            tabLayout.setData(
                    listOf(
                            context.getString(R.string.common_my_portfoliod_1, holdingAdapter.itemCount),
                            getOrderTabTitle(orderAdapter.itemCount)))
        }
        updateEmptyView()
    }

    /**
     * Replaces the holding list and records which contract is being ordered, so that holdings
     * sharing its underlying sort to the top.
     */
    override fun updateHoldings(data: List<Holding>?, contract: IBContract?, optionDetail: StockMarket?) {
        // Builds a comparison contract field by field, preferring the contract and falling back to
        // the quote detail. For example, with a null contract and a detail having symbol XYZ, the
        // symbol and secType come from the detail. If both inputs are null, no contract is kept.
        val dummy = if (optionDetail != null || contract != null) IBContract().apply {
            symbol = contract?.symbol ?: optionDetail?.symbol
            secType = contract?.secType ?: optionDetail?.secType
            // For a warrant whose detail is a WIDetail, the underlying comes from its ul field.
            // Otherwise the underlying comes from the contract, then the detail's
            // underlyingSymbol, then the detail's underlying stock symbol.
            underlyingSymbol = if (secType == SecType.WAR && optionDetail is WIDetail) {
                optionDetail.ul
            } else {
                contract?.underlyingSymbol
                        ?: optionDetail?.underlyingSymbol
                        ?: optionDetail?.ulStockContract?.symbol
            }
            expiry = contract?.expiry ?: optionDetail?.expiry
            strike = contract?.strike ?: optionDetail?.strike
            right = contract?.right ?: optionDetail?.right
        } else null
        holdings.clear()
        if (data != null) {
            holdings += data
        }
        // Only the holdings of the popup's current region reach the adapter.
        holdingAdapter.setData(getHoldingsFrom(groupPopupWindow.getSelectedItem()), dummy)
        if (KernelService.getAndroidService().isTradeUp) {
            tabLayout.setData(listOf(context.getString(R.string.common_my_portfoliod_1, holdingAdapter.itemCount)))
        } else {
            tabLayout.setData(
                    listOf(
                            context.getString(R.string.common_my_portfoliod_1, holdingAdapter.itemCount),
                            getOrderTabTitle(orderAdapter.itemCount)))
        }
        updateEmptyView()
    }


    /**
     * The message and icon are the same for both tabs; each tab checks its own adapter. Any other
     * tabIndex value leaves the view as it was.
     */
    private fun updateEmptyView() {
        when (tabIndex) {
            1 -> {
                if (orderAdapter.isEmpty) {
                    emptyView.visible()
                    emptyView.setText(R.string.mobile_comm_common_base_no_data)
                    val drawable = ResourceUtil.getDrawableFromTheme(context, R.attr.stockPoolEmpty)
                    emptyView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
                } else {
                    emptyView.gone()
                }
            }
            0 -> {
                if (holdingAdapter.isEmpty) {
                    emptyView.visible()
                    emptyView.setText(R.string.mobile_comm_common_base_no_data)
                    val drawable = ResourceUtil.getDrawableFromTheme(context, R.attr.stockPoolEmpty)
                    emptyView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
                } else {
                    emptyView.gone()
                }
            }
        }
    }

    /**
     * Returns a new list, so the adapter's copy and the full holdings list never share storage.
     */
    protected fun getHoldingsFrom(region: Region): List<Holding> {
        val holdings = mutableListOf<Holding>()
        for (holding in this.holdings) {
            if (filterHolding(holding, region)) {
                holdings += holding
            }
        }
        return holdings
    }

    /**
     * Recomputed on each read from activeOrders and the popup's current region.
     */
    override val filteredOrders: List<Order> get() {
        return getOrdersFrom(groupPopupWindow.getSelectedItem())
    }

    protected fun getOrdersFrom(region: Region): List<Order> {
        val orders = mutableListOf<Order>()
        for (order in activeOrders) {
            if (filter(order, region)) {
                orders += order
            }
        }
        return orders
    }

    /**
     * Holdings whose secGroupType is "NOTE" never appear under any region; orders skip this check.
     */
    private fun filterHolding(holding: Holding, targetRegion: Region): Boolean {
        if (holding.secGroupType == "NOTE") return false
        return filter(holding, targetRegion)
    }

    /**
     * Futures appear only under FUT, and digital currencies only under CC, except that a non-SI
     * digital currency that is also US, HK, CN or UK passes those region checks. Any other region,
     * such as OTHER, takes every item that is not US, HK, CN or UK. For example, an AU stock shows
     * under AU and OTHER, while an HK future shows under FUT only.
     */
    private fun filter(contract: Contract, targetRegion: Region): Boolean {
        return when (targetRegion) {
            Region.FUT -> contract.isFuture
            Region.US -> contract.isUs && !contract.isFuture
            Region.HK -> contract.isHk && !contract.isFuture
            Region.CN -> contract.isCn && !contract.isFuture
            Region.UK -> contract.isUk && !contract.isFuture
            Region.SI -> contract.isSi && !contract.isDigiccy && !contract.isFuture
            Region.AU -> contract.isAu && !contract.isFuture
            Region.NZ -> contract.isNz && !contract.isFuture
            Region.CC -> contract.isDigiccy
            else -> !contract.isUs && !contract.isHk && !contract.isCn && !contract.isUk
        }
    }

    override fun onClick(v: View?) {
        // Only the market layout is registered with this listener, so other ids are ignored.
        if (v?.id == R.id.place_order_holdings_and_orders_market_layout) {
            // Prevents a second dropdown from opening while one is showing; the outside listener
            // runs before the popup opens.
            if (!groupPopupWindow.isShowing) {
                onMarketTriggerClickListener?.invoke()
                groupPopupWindow.showAsDropDown(marketTrigger)
            }
        }
    }

    /**
     * Shows the region picker and the holding header, and labels the columns for the selected
     * region.
     */
    override fun selectHoldings() {
        marketLayout.visible()
        holdingsHeader.visible()
        val region = groupPopupWindow.getSelectedItem()
        // The cost method is read for the segment derived from the selected region, so each region
        // can label column 3 differently.
        val costAlgo = PositionSettingsModel.getCostAlgo(SegType.fromRegion(region))
        // A future region shows a position label in column 2; other regions show market value.
        holdingColumn2.text = ResourceUtil.getString(if (region.isFuture) R.string.common_position_6 else R.string.common_position_mkt_val)
        holdingColumn3.text = ResourceUtil.getString(if (costAlgo.isAverage) R.string.common_last_and_price else R.string.common_last_cost)
        // Column 4 says position P&L when that setting is supported and unrealized P&L otherwise,
        // matching what HoldingViewHolderPart.bind writes into each row.
        holdingColumn4.text = ResourceUtil.getString(if (PositionSettingsModel.isPositionPnlSupported()) R.string.common_pl_5 else R.string.mobile_comm_common_unrealized_pl)

        ordersHeader.gone()
        recyclerView.adapter = holdingAdapter
        // Records a behaviour event on every switch to this tab, including the switches made by
        // reset and region changes.
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("持仓股票"), false)
    }

    override fun selectOrders() {
        // Outside omnibus mode the region picker is made invisible, not gone, so the header layout
        // keeps its size.
        marketLayout.visibleOrInvisible(TigerAccountModel.isUsingOmnibus())
        ordersHeader.visible()
        holdingsHeader.gone()
        recyclerView.adapter = orderAdapter
        TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), AppBehaviorCons.Trade.getPlaceOrderAction("未成交订单"), false)
    }

    /**
     * The listener receives tabIndex after each onTabSelected, including the runs made by reset
     * and region changes.
     */
    override fun setTabSelectedListener(onTabSelectedListener: ((pos: Int) -> Unit)?) {
        this.onTabSelectedListener = onTabSelectedListener
    }

    override fun setMarketTriggerClickListener(onMarketTriggerClickListener: (() -> Unit)?) {
        this.onMarketTriggerClickListener = onMarketTriggerClickListener
    }

    /**
     * Lists region-filtered orders. Tapping a row opens an inline actions panel for that order and
     * closes any other.
     */
    protected inner class OrderAdapter(val context: Context) : RecyclerView.Adapter<POPositionsAndOrdersView.OrderAdapter.OrderViewHolder>() {

        private val adapterOrders: MutableList<Order> = mutableListOf()
        /**
         * Keyed by orderId; true means the row's actions panel is open, despite the name. Entries
         * stay after their orders leave the list.
         */
        private val collapsed: MutableMap<Long, Boolean> = mutableMapOf()
        /**
         * Set to true here and not changed anywhere in this class. It selects between the inline
         * actions panel and forwarding taps to onItemClickListener.
         */
        private var useNewOrderActionStyle = true

        /**
         * Adds a false entry for each new orderId and keeps existing entries, so an open panel
         * stays open when the same order comes back in an update.
         */
        fun setData(data: List<Order>?) {
            adapterOrders.clear()
            if (data != null) {
                adapterOrders += data
            }
            for (i in 0 until itemCount) {
                val item = getItem(i)
                if (!collapsed.containsKey(item.orderId)) {
                    collapsed[item.orderId] = false
                }
            }
            notifyDataSetChanged()
        }

        private fun getItem(position: Int) = adapterOrders[position]

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.list_item_order, parent, false)
            return OrderViewHolder(view)
        }

        override fun getItemCount() = adapterOrders.size

        /**
         * Read by updateEmptyView for the orders tab.
         */
        val isEmpty
            get() = adapterOrders.isEmpty()

        override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
            holder.bind(getItem(position), position)
        }

        /**
         * Binds one order row. The connector placeholder depends on the next row, so related
         * orders must be adjacent in the list for the connector to show.
         */
        inner class OrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val region: ImageView = view.findViewById(R.id.image_region)
            val orderType: ImageView = view.findViewById(R.id.image_order_type)
            val name: TextView = view.findViewById(R.id.text_order_item_name)
            val code: TextView = view.findViewById(R.id.text_order_item_code)
            private val typeAndPrice: TextView = view.findViewById(R.id.text_order_item_type_price)
            private var typeAndPriceModify: TextView = view.findViewById(R.id.text_order_item_type_price_modify)
            private val currPrice: TextView = view.findViewById(R.id.text_order_item_current_price)
            private val currPriceModify: TextView = view.findViewById(R.id.text_order_item_current_price_modify)
            val totalQuantity: TextView = view.findViewById(R.id.text_order_item_total_quantity)
            private val totalQuantityModify: TextView = view.findViewById(R.id.text_order_item_total_quantity_modify)
            private val filledQuantity: TextView = view.findViewById(R.id.text_order_item_filled_quantity)
            val orientation: TextView = view.findViewById(R.id.text_order_item_orientation)
            val state: TextView = view.findViewById(R.id.text_order_item_state)
            private val vTags: OrderListItemTagsView = view.findViewById(R.id.tags)
            private val statusDesc: TextView = view.findViewById(R.id.text_status_desc)
            // 占位view 显示止盈止损期权占位
            var placeHolder: FrameLayout = view.findViewById(R.id.place_holder)
            // 虚线
            var placeHolderLine: DashLineView = view.findViewById(R.id.place_holder_line)
            // 右侧区域
            private var actionsLayout: OrderActionsView = view.findViewById(R.id.order_actions_layout)

            fun bind(item: Order, idx: Int) {
                OrderListRender.renderRegion(item, region)
                name.text = item.getFirstLineInfo()

                code.text = item.getSecondLineInfo()

                vTags.bind(item)

                // A resource id of 0 means the order type has no icon, so the image is hidden.
                val resId = with(OrderUtils) { item.orderTypeIconRes }
                if (resId != 0) {
                    orderType.setImageResource(resId)
                    orderType.visible()
                } else {
                    orderType.gone()
                }
                // The connector draws only toward the row below. For rows [main id 7, take-profit
                // with parent 7, stop-loss with parent 7], row 0 gets a solid connector (omnibus
                // only), row 1 a dashed one, and row 2 none.
                if (item.isMainOrder) {
                    // A main order links only when the next row is one of its own additional
                    // orders.
                    val showPlaceHolder = ElmeRioModel.isUsingOmnibus() && (
                            idx + 1 < itemCount && getItem(idx + 1).isAdditional && item.orderId == getItem(idx + 1).parentId)
                    ViewUtil.setVisibleOrInvisible(placeHolder, showPlaceHolder)
                    placeHolderLine.enableDash(false)
                } else if (item.isAdditional) {
                    if (item.isAdditionalProfit) {
                        if (idx + 1 < itemCount && getItem(idx + 1).isAdditionalLoss && getItem(idx + 1).parentId == item.parentId) {
                            ViewUtil.setVisibleOrInvisible(placeHolder, true)
                            placeHolderLine.enableDash(true)
                        } else {
                            ViewUtil.setVisibleOrInvisible(placeHolder, false)
                        }
                    } else {
                        ViewUtil.setVisibleOrInvisible(placeHolder, false)
                    }
                } else if (item.isOca) {
                    // OCA orders link to the next row only when it belongs to the same OCA group,
                    // and only in omnibus mode.
                    val showPlaceHolder = ElmeRioModel.isUsingOmnibus() && (
                            idx + 1 < itemCount && getItem(idx + 1).isOca && item.ocaGroupId == getItem(idx + 1).ocaGroupId)
                    ViewUtil.setVisibleOrInvisible(placeHolder, showPlaceHolder)
                    placeHolderLine.enableDash(false)
                } else {
                    // Gone rather than invisible, so ordinary orders take no space for the
                    // connector.
                    ViewUtil.setVisibleOrGone(placeHolder, false)
                }


                // Futures show the stop price in the first price cell and the limit price in the
                // second. The code line is replaced by the type text, and the modify text goes
                // under the limit price instead of under the type.
                if (item.isFuture) {
                    typeAndPrice.text = item.futureStopPriceString
                    typeAndPrice.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorSecondary))
                    currPrice.text = item.futureLimitPriceString
                    code.text = item.getTypeText()
                    code.setTextColor(item.getFutureTypeTextColor(context))
                    currPriceModify.text = item.getModifyLimitPriceString(!ElmeRioModel.isUsingFdOrNd())
                    currPriceModify.visible()
                    typeAndPriceModify.gone()
                } else {
                    // Non-futures reset the colours that the future branch changes, because
                    // recycled holders may have shown a future.
                    typeAndPrice.text = item.priceAndTypeString
                    typeAndPrice.setTextColor(item.getTypeTextColor(context))
                    currPrice.text = item.latestPriceString
                    code.setTextColor(ResourceUtil.getColorFromTheme(context, android.R.attr.textColorSecondary))
                    typeAndPriceModify.text = item.getModifyPriceString(!TigerAccountModel.isUsingFdOrNd())
                    typeAndPriceModify.visible()
                    currPriceModify.gone()
                }

                // The flag passed to each modify-string call is the negation of isUsingFdOrNd.
                totalQuantityModify.text = item.getModifyQuantityOrCashAmountString(!TigerAccountModel.isUsingFdOrNd())

                totalQuantity.text = item.getTotalQuantityOrCashAmountWithUnit()
                filledQuantity.text = item.getFilledQuantityOrCashAmountWithUnit()
                // Multi-leg orders show "--" because they have no single direction.
                orientation.text = if (item.isMLEG) "--" else item.orientation?.displayString

                state.text = item.statusString

                // The first matching case wins: a cancel reason, then a server message with links,
                // then the two HK session notes. Otherwise the line is hidden.
                if (!TextUtils.isEmpty(item.remark) && item.status?.isCanceled == true) {
                    statusDesc.visible()
                    statusDesc.text = ResourceUtil.getString(R.string.common_reasons, item.remark)
                } else if (!TextUtils.isEmpty(item.message)) {
                    statusDesc.visible()
                    // Links in the message open in the in-app browser through the outer view's
                    // context.
                    statusDesc.text = UIUtils.parseLinks(item.message) { _, url ->
                        Navigations.startInnerBrowser(this@POPositionsAndOrdersView.context, url)
                    }
                    // A transparent highlight keeps tapped links from flashing a colour, and the
                    // movement method makes the links clickable.
                    statusDesc.highlightColor = Color.TRANSPARENT
                    TextViewUtil.setLinkMovementMethod(statusDesc)
                } else if (TigerAccountModel.isUsingOmnibus() && item.isHk && TimeUtil.isHKPreRthLate(item.timestamp)) {
                    statusDesc.visible()
                    statusDesc.setText(R.string.common_from_to_the)
                } else if (TigerAccountModel.isUsingOmnibus() && item.isHk && TimeUtil.isHKPostRth(item.timestamp)) {
                    statusDesc.visible()
                    statusDesc.setText(R.string.common_postmarket_trading_session_the_hong)
                } else {
                    statusDesc.gone()
                }

                // 右侧操作区域控制
                ViewUtil.setVisibleOrGone(actionsLayout,
                        useNewOrderActionStyle && collapsed.containsKey(item.orderId)
                                && collapsed[item.orderId] ?: false
                )
                // This second visibility pass decides the panel's final state: shown only when the
                // order's entry is true, and then updated with this order.
                if (useNewOrderActionStyle) {
                    val rightLayoutVisible = collapsed.containsKey(item.orderId) && collapsed[item.orderId] == true
                    actionsLayout.visibleOrGone(rightLayoutVisible)
                    if (rightLayoutVisible) {
                        actionsLayout.setPosition("交易下单页-今日订单")
                        actionsLayout.updateView(item, true)
                    }
                }

                // The listener is set on each bind, so it always captures the order currently
                // shown in the row.
                itemView.setOnClickListener(View.OnClickListener {
                    // Taps within 300 ms of the previous one are dropped.
                    if (ViewUtil.isFastClick(300L, false)) {
                        return@OnClickListener
                    }
                    if (!useNewOrderActionStyle) {
                        onItemClickListener?.onContractItemClick(item)
                        return@OnClickListener
                    }
                    // Cash exchange orders never open the actions panel.
                    if (item.isCashExchange) {
                        return@OnClickListener
                    }

                    if (useNewOrderActionStyle) {
                        // 修改展开收起标志
                        val collapsed = (collapsed.containsKey(item.orderId) && collapsed[item.orderId] == true)
                        // Closes every panel before toggling this one, so at most one order shows
                        // its actions at a time. Tapping an open row closes it.
                        for ((k, _) in this@OrderAdapter.collapsed) {
                            this@OrderAdapter.collapsed[k] = false
                        }
                        // Calls notifyDataSetChanged on the whole list, because the rows whose
                        // panels closed need rebinding too.
                        this@OrderAdapter.collapsed[item.orderId] = !collapsed
                        this@OrderAdapter.notifyDataSetChanged()
                    }
                })
            }
        }
    }

    /**
     * Lists region-filtered holdings, sorted so that holdings related to the contract being
     * ordered come first, with multi-leg holdings expanded into leg rows.
     */
    protected inner class HoldingAdapter(val context: Context) : RecyclerView.Adapter<HoldingAdapter.HoldingViewHolder>() {

        private val adapterHoldings: MutableList<Holding> = mutableListOf()

        /**
         * The contract being ordered, used by HoldingsComparator and by showOptionCombo's segment
         * lookup.
         */
        private var currPlaceOrderContract : IBContract? = null

        /**
         * Keeps the contract from the last two-argument call, so a region change does not lose the
         * related-first ordering.
         */
        fun setData(data: List<Holding>?) {
            setData(data, currPlaceOrderContract)
        }

        /**
         * Every data change is re-sorted before display.
         */
        fun setData(data: List<Holding>?, dummy: IBContract?) {
            currPlaceOrderContract = dummy
            adapterHoldings.clear()
            if (data != null) {
                adapterHoldings += data
            }

            sortData()
        }

        /**
         * Sorts in place, so a header click reorders the rows without new data.
         */
        fun sortData() {
            Collections.sort(adapterHoldings, HoldingsComparator())
            updateSortIcon()
            notifyDataSetChanged()
        }
        private fun getItem(position: Int) = adapterHoldings[position]

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HoldingViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.list_item_position_place_order, parent, false)
            return HoldingViewHolder(view)
        }

        override fun getItemCount() = adapterHoldings.size

        override fun onBindViewHolder(holder: HoldingViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        /**
         * Read by updateEmptyView and by the tab titles' counts through itemCount.
         */
        val isEmpty get() = adapterHoldings.isEmpty()

        /**
         * Binds a single holding line. It is used both for the main row and for each leg row of a
         * multi-leg holding, which is why it is not a ViewHolder.
         */
        inner class HoldingViewHolderPart(view: View) {
            val itemView = view
            private val region: ImageView = view.findViewById(R.id.image_holding_region)
            val name: TextView = view.findViewById(R.id.text_position_name)
            private val code: TextView = view.findViewById(R.id.text_position_code)
            private val pnl: TextView = view.findViewById(R.id.text_position_profit_and_loss)
            private val pnlr: TextView = view.findViewById(R.id.text_position_profit_and_loss_ratio)
            private val holdingCount: TextView = view.findViewById(R.id.text_position_holding_count)
            private val buyPrice: TextView = view.findViewById(R.id.text_position_buying_price)
            private val currPrice: TextView = view.findViewById(R.id.text_position_current_price)
            private val marketValue: TextView = view.findViewById(R.id.text_position_holding_market_value)
            private val tagOptionsCombo: TextView = view.findViewById(R.id.tag_options_combo)
            private val futureMark: TextView = view.findViewById(R.id.text_future_mark)

            init {
                ViewUtil.setTextSize(code, R.dimen.text_size_trade_list_code_big)
            }

            // mlegHoldingParent is set only for leg rows, and it hides the region icon there.
            fun bind(item: Holding, mlegHoldingParent: Holding? = null) {
                // Taps on NOTE holdings are ignored; others go to onItemClickListener.
                itemView.setOnClickListener {
                    if (!item.isNOTE) {
                        onItemClickListener?.onContractItemClick(item)
                    }
                }

                // Option names are built with a limit of 12, then cut to 10 when the combo tag
                // needs room on the same line.
                if (item.isOption) {
                    val optionNameString = item.getOptionNameString(12)
                    name.text = optionNameString
                    if (showOptionCombo(item)) {
                        name.text = StringUtil.cutStringByLen(optionNameString, 10)
                        name.textSize = 15f
                    } else {
                        name.text = optionNameString
                        name.textSize = 15f
                    }
                } else {
                    name.text = item.firstLineInfo
                    name.textSize = 15f
                }
                val secondLineInfo = item.secondLineInfo
                code.text = secondLineInfo
                // Second lines longer than 12 UTF-16 units use the tiny text size; shorter ones
                // use the small dual-line size, so a recycled row always gets one of the two
                // sizes.
                if (StringUtil.getLengthUtf16(secondLineInfo) > 12) {
                    ViewUtil.setTextSize(code, R.dimen.text_size_tiny)
                } else {
                    ViewUtil.setTextSize(code, R.dimen.text_dual_line_small)
                }
                if (item.isFuture) {
                    region.setImageResource(R.drawable.ic_region_future)
                } else if (item.isDigiccy) {
                    region.setImageResource(R.drawable.ic_region_digiccy)
                } else {
                    UIUtils.setRegionIcon(region, item.region)
                }
                // The icon shows only on ordinary rows: not multi-leg, not a leg, and not NOTE.
                region.visibleOrGone(!item.isMLEG && mlegHoldingParent == null && !item.isNOTE)

                holdingCount.text = item.positionString
                marketValue.text = item.marketValueString
                buyPrice.text = item.getAverageCostPerShareText(!ElmeRioModel.isUsingFdOrNd())
                currPrice.text = item.getLatestPriceString(!ElmeRioModel.isUsingFdOrNd())

                // The combo tag is drawn with a 1 dp border in half-transparent orange and 2 dp
                // corners, and its name falls back to the raw combo type.
                if (showOptionCombo(item)) {
                    tagOptionsCombo.visible()
                    tagOptionsCombo.text = item.comboTypeName ?: item.comboType
                    tagOptionsCombo.background = RoundedRectColorDrawable(
                            0,
                            DensityUtil.dp2px(2f), ColorUtil.getAlphaColor(0.5f, ResourceUtil.getColor(R.color.orange_ff68)),
                            DensityUtil.dp2px(1f)
                    )
                    // The tag is always clickable, but the message shows only when the combo is
                    // covered.
                    tagOptionsCombo.setOnClickListener { view ->
                        if (item.isOptionComboCovered) {
                            MessageDialogs.showMessage(
                                    view.context,
                                    0,
                                    R.string.common_your_positions_have_constituted_an_1,
                                    R.string.common_ok_4,
                                    null
                            )
                        }
                    }
                } else {
                    tagOptionsCombo.gone()
                }

                // 收益率总显示
                pnlr.visible()

                // Position P&L mode colours both cells by the sign of positionPnl. For non-futures
                // the ratio is hidden, keeping its space, unless the securities cost method is
                // diminish.
                if (PositionSettingsModel.isPositionPnlSupported()) {
                    val pnlColor = ColorConfigs.getColor(item.positionPnl)
                    pnl.text = item.positionPnlString
                    pnlr.text = item.positionPnlrString
                    pnl.setTextColor(pnlColor)
                    pnlr.setTextColor(pnlColor)
                    if (!item.isFuture) {
                        val algo = PositionSettingsModel.getCostAlgo(SegType.SEC)
                        if (!algo.isDiminish) {
                            pnlr.invisible()
                        }
                    }

                } else {
                    // Otherwise unrealized P&L and its ratio are shown with the holding's own
                    // unrealized colour.
                    val upnlColor = item.getUpnlColor()
                    pnl.text = item.unrealPnlString
                    pnlr.text = item.unrealPnlrString
                    pnl.setTextColor(upnlColor)
                    pnlr.setTextColor(upnlColor)
                }

                // Futures blank the market value and reuse the ratio cell for the currency in
                // secondary colour, overriding what the P&L branch set.
                if (item.isFuture) {
                    marketValue.text = ""
                    pnlr.text = item.currency
                    pnlr.setTextColor(ResourceUtil.getColor(ResourceUtil.getResIdByAttr(pnlr.context, android.R.attr.textColorSecondary)))
                    futureMark.visible()
                    // Checks against server time, in this order, so a contract that matches LTC
                    // shows only LTC even if LTD or FND also match.
                    when {
                        item.isFutureLTC(BaseQuoteTime.getServerTime()) -> {
                            futureMark.setText(R.string.common_ltc)
                            futureMark.setBackgroundResource(R.drawable.bg_future_mark_ltc)
                            futureMark.setTextColor(ResourceUtil.getColor(R.color.future_ltc))
                        }
                        item.isFutureLTD(BaseQuoteTime.getServerTime()) -> {
                            futureMark.setText(R.string.common_ltd)
                            futureMark.setBackgroundResource(R.drawable.bg_future_mark_ltd)
                            futureMark.setTextColor(ResourceUtil.getColor(R.color.future_ltd))
                        }
                        item.isFutureFND(BaseQuoteTime.getServerTime()) -> {
                            futureMark.setText(R.string.common_fnd)
                            futureMark.setBackgroundResource(R.drawable.bg_future_mark_fnd)
                            futureMark.setTextColor(ResourceUtil.getColor(R.color.future_fnd))
                        }
                        else -> {
                            futureMark.gone()
                        }
                    }
                } else {
                    futureMark.gone()
                }
            }

            // The combo tag is hidden for multi-leg holdings and while the segment of the ordered
            // contract is in portfolio strategy mode.
            private fun showOptionCombo(item: Holding): Boolean {
                return item.isOptionCombo && !item.isMLEG &&
                        !PositionSettingsModel.isPortfolioStrategyMode(
                                SegType.fromContract(this@HoldingAdapter.currPlaceOrderContract))
            }
        }

        /**
         * One holding row. For a multi-leg holding it adds a leg line per leg under the main line,
         * joined by a dashed connector.
         */
        inner class HoldingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val partMain = HoldingViewHolderPart(view.findViewById(R.id.position_part_main))
            /**
             * Leg lines are added on demand and never removed; unused ones are set to gone.
             */
            private val partLegs: ViewGroup = view.findViewById(R.id.position_part_legs)
            private val dashLine: HoldingLinkView = view.findViewById(R.id.dash_line)

            init {
                TextViewUtil.setTextMedium(partMain.name, true)
                // Binds the connector once, with the row container, the main line and the legs
                // container.
                dashLine.bindMainAndLegs(dashLine.parent as View, partMain.itemView, partLegs)
            }

            fun bind(item: Holding) {
                partMain.bind(item)
                if (item.isMLEG) {
                    partLegs.visible()
                    val legPositions = item.legPositions
                    // The container grows to the largest leg count seen so far by this holder, so
                    // every leg has a child view.
                    ensureLegsView(legPositions?.size ?: 0)
                    for (i in 0 until partLegs.childCount) {
                        val child = partLegs.getChildAt(i)
                        val leg = legPositions?.getOrNull(i)
                        if (leg != null) {
                            child.visible()
                            // Each leg child carries its HoldingViewHolderPart in its tag, set in
                            // ensureLegsView, so the holder is reused without new lookups.
                            val part = child.tag as? HoldingViewHolderPart
                            part?.bind(leg, item)
                        } else {
                            child.gone()
                        }
                    }
                    dashLine.visible()
                    return
                }

                // Non-multi-leg rows hide the legs and the connector that a recycled holder may
                // have shown.
                partLegs.gone()
                dashLine.gone()
            }

            private fun ensureLegsView(size: Int) {
                val delta = size - partLegs.childCount
                // Only a positive difference adds views; a smaller size reuses existing children.
                if (delta > 0) {
                    repeat(delta) {
                        val view = ViewUtil.newInstance(partLegs, R.layout.list_item_position_part_place_order)
                        val part = HoldingViewHolderPart(view)
                        part.itemView.tag = part
                        partLegs.addView(part.itemView)
                    }
                }

            }
        }

        /**
         * Orders holdings for HoldingAdapter.sortData.
         */
        private inner class HoldingsComparator : Comparator<Holding> {
            // Holdings related to the contract being ordered are placed first
            override fun compare(h1: Holding, h2: Holding): Int {
                // Related-first ordering applies only in omnibus or virtual mode; otherwise the
                // header's sort column and order decide alone.
                if (KernelService.getTradeService().isUsingOmnibus || KernelService.getTradeService().isUsingVirtual) {
                    if (isSameUnderlying(h1 as IBContract, this@HoldingAdapter.currPlaceOrderContract) &&
                            !isSameUnderlying(h2 as IBContract, this@HoldingAdapter.currPlaceOrderContract)) {
                        return -1
                    }
                    if (!isSameUnderlying(h1 as IBContract, this@HoldingAdapter.currPlaceOrderContract) &&
                            isSameUnderlying(h2 as IBContract, this@HoldingAdapter.currPlaceOrderContract)) {
                        return 1
                    }
                    // For holdings that both share the ordered contract's underlying, stocks come
                    // before non-stocks, and then the exact ordered contract comes first. Two
                    // exact matches fall back to Index ascending, whatever the header sort.
                    if (isSameUnderlying(h1 as IBContract, this@HoldingAdapter.currPlaceOrderContract) &&
                            isSameUnderlying(h2 as IBContract, this@HoldingAdapter.currPlaceOrderContract)) {
                        if (h1.isStock && !h2.isStock) {
                            return -1
                        }
                        if (!h1.isStock && h2.isStock) {
                            return 1
                        }
                        if (isCurrPlaceOrderContract(h1) && !isCurrPlaceOrderContract(h2)) {
                            return -1
                        }
                        if (!isCurrPlaceOrderContract(h1) && isCurrPlaceOrderContract(h2)) {
                            return 1
                        }
                        if (isCurrPlaceOrderContract(h1) && isCurrPlaceOrderContract(h2)) {
                            return compareBySortColumn(h1, h2, SortColumn.Index, SortOrder.ASC)
                        }
                    }
                }
                // Any pair not decided above, including related pairs with no stock or exact-match
                // difference, uses the user-chosen column and order.
                return compareBySortColumn(h1, h2)
            }

            /**
             * Reads the outer view's sort state at each comparison, so a header click followed by
             * sortData takes effect at once.
             */
            private fun compareBySortColumn(h1: Holding, h2: Holding): Int {
                return compareBySortColumn(h1, h2,
                        this@POPositionsAndOrdersView.sortColumn,
                        this@POPositionsAndOrdersView.sortOrder)
            }

            /**
             * Reduces each column to -1, 0 or 1, and negates the result for DESC. For example,
             * market values 5 and 9 give -1 ascending and 1 descending.
             */
            private fun compareBySortColumn(h1: Holding, h2: Holding, sortColumn: SortColumn, sortOrder: SortOrder): Int {
                return when (sortColumn) {
                    SortColumn.Index -> {
                        val diff = if (h1.index > h2.index) 1 else if (h1.index >= h2.index) 0 else -1
                        if (sortOrder == SortOrder.ASC) diff else -diff
                    }
                    SortColumn.MKT -> {
                        val diff = if (h1.marketValue > h2.marketValue) 1 else if (h1.marketValue < h2.marketValue) -1 else 0
                        if (sortOrder == SortOrder.ASC) diff else -diff
                    }
                    SortColumn.PNL -> {
                        val diff = if (h1.positionPnl > h2.positionPnl) 1 else if (h1.positionPnl < h2.positionPnl) -1 else 0
                        if (sortOrder == SortOrder.ASC) diff else -diff
                    }
                    SortColumn.SYMBOL -> {
                        // Symbols compare by String.compareTo, which is case-sensitive and by
                        // character code.
                        val diff = if (h1.symbol.compareTo(h2.symbol) > 0) 1 else if (h1.symbol.compareTo(h2.symbol) >= 0) 0 else -1
                        if (sortOrder == SortOrder.ASC) diff else -diff
                    }
                }
            }

            /**
             * Same symbol counts as related. Otherwise two blank underlyings are unrelated, two
             * set underlyings must be equal, and a single set underlying is matched against the
             * other side's pureSymbol. For example, an option on XYZ matches a stock whose
             * pureSymbol is XYZ.
             */
            private fun isSameUnderlying(h1: IBContract?, h2: IBContract?): Boolean {
                // With no ordered contract, nothing counts as related, so sorting falls through to
                // the header sort.
                return if (h1 == null || h2 == null) {
                    false
                } else if (h1.symbol == h2.symbol) {
                    // 股票本身
                    true
                } else if ((h1.underlyingSymbol == null || h1.underlyingSymbol.isBlank())
                        && (h2.underlyingSymbol == null || h2.underlyingSymbol.isBlank())) {
                    false
                } else if (h1.underlyingSymbol != null
                        && !h1.underlyingSymbol.isBlank()
                        && h2.underlyingSymbol != null
                        && !h2.underlyingSymbol.isBlank()) {
                    h1.underlyingSymbol == h2.underlyingSymbol
                } else if (h1.underlyingSymbol != null
                        && !h1.underlyingSymbol.isBlank()) {
                    h1.underlyingSymbol == h2.pureSymbol
                } else {
                    h2.underlyingSymbol == h1.pureSymbol
                }
            }

            /**
             * Exact match against the ordered contract, on secType, symbol, expiry, strike and
             * right; blank and null expiry or strike count as equal to each other.
             */
            private fun isCurrPlaceOrderContract(h1: Holding?): Boolean {
                return if (null == currPlaceOrderContract) {
                    false
                } else {
                    h1?.secType == currPlaceOrderContract?.secType &&
                            h1?.symbol == currPlaceOrderContract?.symbol &&
                            (h1?.expiry == currPlaceOrderContract?.expiry || ((h1?.expiry.isNullOrBlank()) && (currPlaceOrderContract?.expiry.isNullOrBlank()))) &&
                            (h1?.strike == currPlaceOrderContract?.strike || ((h1?.strike.isNullOrBlank()) && (currPlaceOrderContract?.strike.isNullOrBlank()))) &&
                            h1?.right == currPlaceOrderContract?.right
                }
            }
        }
    }

    /**
     * True only in omnibus or virtual mode; it gates both the symbol header's click handler and
     * its sort icon.
     */
    private fun isPositionSymbolSortAble(): Boolean {
        return (KernelService.getTradeService().isUsingOmnibus
                || KernelService.getTradeService().isUsingVirtual)
    }

    /**
     * Resets the sortable headers to the neutral icon, then marks the active column with the
     * descending or ascending icon. Index marks none.
     */
    private fun updateSortIcon() {
        if (isPositionSymbolSortAble()) {
            columnSymbol.setCompoundDrawablesWithIntrinsicBounds(0, 0, sortDrawableIds[0], 0)
        }
        columnMKT.setCompoundDrawablesWithIntrinsicBounds(0, 0, sortDrawableIds[0], 0)
        columnPNL.setCompoundDrawablesWithIntrinsicBounds(0, 0, sortDrawableIds[0], 0)

        val textView: TextView? = when (sortColumn) {
            SortColumn.MKT -> columnMKT
            SortColumn.PNL ->
                columnPNL
            SortColumn.SYMBOL ->
                columnSymbol
            else -> null
        }
        textView?.apply {
            if (sortOrder == SortOrder.DESC) {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, sortDrawableIds[1], 0)
            } else if (sortOrder == SortOrder.ASC) {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, sortDrawableIds[2], 0)
            }
        }
    }

    /**
     * Default is ASC, which Index sorting also uses when a header cycle returns to it.
     */
    private enum class SortOrder { DESC, ASC }

    /**
     * Index sorts by each holding's index field; the others match the three clickable headers.
     */
    private enum class SortColumn { Index, MKT, PNL, SYMBOL }

}
