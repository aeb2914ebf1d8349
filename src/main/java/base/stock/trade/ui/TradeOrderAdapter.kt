/*
 * Shows a trading account's orders in a recycler view, with a header row at position 0 for
 * choosing which group of orders is listed and one row per order of that group below it. Callers
 * push data through updateAllOrders or one of the single-group update methods. Each list is sorted
 * with sortComparator and copied into its own backing list, then updateOrderViews copies the
 * current group's list into mSelectedOrders, which drives item count and binding. The header shows
 * either tags with a sortable name column (when isOmnibusOrVirtual) or a spinner, and choosing a
 * group stores it in TradePrefs so a later adapter starts on the same group. Tapping a row expands
 * an actions panel for that order, and at most one row is expanded at a time because the expanded
 * map is cleared before a new entry is set.
 */
package base.stock.trade.ui

import android.app.Activity
import android.text.TextUtils
import android.util.LruCache
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.utils.TradeUiUtils

import com.quaroza.common.OnOkCallback
import com.quaroza.common.QuickModifyOrderProvider
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.community.TweetOrderPermissionBean
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.order.utils.OrderListRender
import com.quaroza.stock.order.utils.OrderUtils
import com.quaroza.stock.order.widget.OrderActionsView
import com.quaroza.stock.order.widget.OrderListItemTagsView
import com.quaroza.stock.interfaces.OnItemChangedListener
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.widget.DashLineView

/**
 * The constructor flags are fixed for the adapter's life: isOmnibusOrVirtual picks tag mode and
 * name sorting, isFuture changes one header column and one price layout, and isVirtual only
 * narrows the flag handed to getOrderGroups.
 */
class TradeOrderAdapter(
    val activity: Activity,
    val fragmentManager: FragmentManager?,
    val recyclerView: PinnedSectionRecyclerView,
    val isOmnibusOrVirtual: Boolean = false,
    val isFuture: Boolean = false,
    val isVirtual: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    PinnedSectionRecyclerView.Adapter {
    var callback: OnOkCallback? = null
    var orderProvider: QuickModifyOrderProvider? = null
    /**
     * When set, the next requestOrderSharedStates call empties tweetPermissionOrderIds and clears
     * this flag again, so every filled order id is requested anew.
     */
    var needResetOrderShareState = false

    /**
     * Groups offered by the header, in display order; an index into this list is both the spinner
     * position and the tag index used by selectOrderGroup. It must be declared before mOrderGroup,
     * whose initialiser reads it.
     */
    private val mOrderGroups = OrderGroup.getOrderGroups(isOmnibusOrVirtual && !isVirtual)

    /**
     * Current group, restored from TradePrefs when the adapter is built.
     */
    private var mOrderGroup = getOrderGroupFromLocalCache()
    /**
     * Backing lists, one per group; each is cleared and refilled as a whole, never edited row by
     * row.
     */
    private val mActiveOrders: MutableList<Order> = ArrayList()
    private val mCanceledOrders: MutableList<Order> = ArrayList()
    private val mOrderHistories: MutableList<Order> = ArrayList()
    private val mOrderAlls: MutableList<Order> = ArrayList()
    /**
     * Rows below the header: a copy of the current group's list, rebuilt only by updateOrderViews.
     * Adapter position p maps to index p - 1 here.
     */
    private val mSelectedOrders: MutableList<Order> = ArrayList()
    /**
     * Order id to expanded state, where true shows the actions panel for that order. It holds at
     * most one true entry, since expanding a row clears the map first; rows absent from the map
     * are collapsed.
     */
    private val orderCollapsedState: HashMap<Long, Boolean> = hashMapOf()
    /**
     * Order ids that requestOrderSharedStates skips when building its request.
     */
    private val tweetPermissionOrderIds: MutableList<Long> = mutableListOf()
    /**
     * Permission cache keyed by order id, taken from the community service in init; filled rows
     * read it when expanded.
     */
    private val permissionBeanHashMap: LruCache<Long, TweetOrderPermissionBean>

    /**
     * Returns false for every position, the header row included.
     */
    override fun isPinnedSectionItem(position: Int): Boolean {
        return false
    }


    /**
     * When ALL is offered this returns active over all whatever group is showing, e.g. 3 active of
     * 10 orders gives "3/10"; otherwise it returns the size of the current group's backing list.
     */
    fun getOrdersCountCompat(): String {
        return if (mOrderGroups.contains(OrderGroup.ALL)) "${mActiveOrders.size}/${mOrderAlls.size}"
        else
            if (mOrderGroup.isFilled()) {
                "${mOrderHistories.size}"
            } else if (mOrderGroup.isActive()) {
                "${mActiveOrders.size}"
            } else if (mOrderGroup.isCancelled()) {
                "${mCanceledOrders.size}"
            } else {
                "${mOrderAlls.size}"
            }
    }

    /**
     * Counts the backing list for a group, not mSelectedOrders; a group that is neither filled,
     * active nor cancelled counts the all list. The header labels call it for each offered group.
     */
    fun getOrdersCount(orderGroup: OrderGroup): Int {
        return if (orderGroup.isFilled()) {
            mOrderHistories.size
        } else if (orderGroup.isActive()) {
            mActiveOrders.size
        } else if (orderGroup.isCancelled()) {
            mCanceledOrders.size
        } else {
            mOrderAlls.size
        }
    }

    /**
     * True when the current group has no rows, even though getItemCount still returns 1 for the
     * header.
     */
    fun isEmpty(): Boolean {
        return mSelectedOrders.isEmpty()
    }

    private fun getOrderGroupFromLocalCache(): OrderGroup {
        val x = OrderGroup.fromString(TradePrefs.getTradeAdapterOrderTab())
        // x is null when the stored text matches no group; a stored group that is not offered,
        // e.g. ALL when the list lacks it, also falls back to the first offered group.
        return if (x != null && mOrderGroups.contains(x)) x else mOrderGroups.first()
    }

    /**
     * Re-reads the group stored by selectOrderGroup and rebuilds rows only when it differs from
     * the current one, so an unchanged setting costs no refresh.
     */
    fun refreshOrderGroupMem() {
        val x = getOrderGroupFromLocalCache()
        if (mOrderGroup != x) {
            mOrderGroup = x
            updateOrderViews()
        }
    }

    /**
     * Position 0 is always the header; all other rows use the filled layout while the filled group
     * shows, so every order row has the same type at any one time.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_SECTION_ORDER
        } else if (mOrderGroup.isFilled()) {
            TYPE_ITEM_ORDER_FILLED
        } else {
            TYPE_ITEM_ORDER
        }
    }

    /**
     * Any view type other than the two order types falls through to the header layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ITEM_ORDER_FILLED -> {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.list_item_order_history, parent, false)
                FilledOrderViewHolder(view)
            }
            TYPE_ITEM_ORDER -> {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.list_item_order_trade, parent, false)
                OrderViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.list_header_order_trade, parent, false)
                PinnedOrderViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.tag = position
        // Order rows are offset by one for the header: position 1 binds mSelectedOrders[0].
        // Open-order rows also get that index so they can look at the next order.
        when (getItemViewType(position)) {
            TYPE_ITEM_ORDER_FILLED -> (holder as FilledOrderViewHolder).bindData(
                getOrderItem(position - 1)
            )
            TYPE_ITEM_ORDER -> (holder as OrderViewHolder).bindData(
                getOrderItem(position - 1),
                position - 1
            )
            TYPE_SECTION_ORDER -> (holder as PinnedOrderViewHolder).updateView()
        }
    }

    /**
     * Throws for indexes outside mSelectedOrders; callers pass position - 1 or check against
     * selectedOrdersCount first.
     */
    private fun getOrderItem(position: Int): Order {
        return mSelectedOrders[position]
    }

    private val selectedOrdersCount: Int
        get() = mSelectedOrders.size

    /**
     * Replaces the active list and rebuilds rows only when the active group is showing; otherwise
     * the new data appears once that group is chosen.
     */
    fun updateActiveOrders(orders: List<Order>) {
        // The return value of the sort call is not used, so the row order comes from what that
        // call does to the passed list before it is copied.
        ElmeRioDataModel.sortAndFindMatchedBracketOrders(orders, sortComparator)
        mActiveOrders.clear()
        mActiveOrders.addAll(orders)
        if (mOrderGroup.isActive()) {
            updateOrderViews()
        }
    }

    /**
     * Same flow as updateActiveOrders, for the cancelled list and the cancelled group.
     */
    fun updateCancelledOrders(orders: List<Order>) {
        ElmeRioDataModel.sortAndFindMatchedBracketOrders(orders, sortComparator)
        mCanceledOrders.clear()
        mCanceledOrders.addAll(orders)
        if (mOrderGroup.isCancelled()) {
            updateOrderViews()
        }
    }

    /**
     * Same flow again, for the filled list; unlike updateAllOrders it does not request share
     * states.
     */
    fun updateOrderHistory(orderHistory: List<Order>) {
        ElmeRioDataModel.sortAndFindMatchedBracketOrders(orderHistory, sortComparator)
        mOrderHistories.clear()
        mOrderHistories.addAll(orderHistory)
        if (mOrderGroup.isFilled()) {
            updateOrderViews()
        }
    }

    /**
     * Asks the community service for share states of filled orders, and only for a user whose
     * starInvestorFlag is true; a null user or flag returns at once.
     */
    private fun requestOrderSharedStates() {
        val user = KernelService.getCommunityService().getUser()
        if (user?.starInvestorFlag != true) return

        if (needResetOrderShareState) {
            tweetPermissionOrderIds.clear()
            needResetOrderShareState = false
        }

        // Collects filled order ids not already in tweetPermissionOrderIds; no request is sent
        // when no filled orders exist or all of them are already listed.
        val ids: MutableList<Long> = mutableListOf()
        mOrderHistories.forEach {
            if (!tweetPermissionOrderIds.contains(it.orderId)) {
                ids.add(it.orderId)
            }
        }
        if (ids.isNotEmpty()) {
            KernelService.getCommunityService().getTweetOrderSharedState(ids) {}
        }
    }

    /**
     * Replaces all four lists in one go, then requests share states and always rebuilds rows,
     * whatever group is showing.
     */
    fun updateAllOrders(
        allOrders: List<Order>,
        activeOrders: List<Order>,
        historyOrders: List<Order>,
        cancelOrders: List<Order>
    ) {
        ElmeRioDataModel.sortAndFindMatchedBracketOrders(allOrders, sortComparator)
        ElmeRioDataModel.sortAndFindMatchedBracketOrders(activeOrders, sortComparator)
        ElmeRioDataModel.sortAndFindMatchedBracketOrders(historyOrders, sortComparator)
        ElmeRioDataModel.sortAndFindMatchedBracketOrders(cancelOrders, sortComparator)
        mOrderAlls.clear()
        mOrderAlls.addAll(allOrders)
        mActiveOrders.clear()
        mActiveOrders.addAll(activeOrders)
        mOrderHistories.clear()
        mOrderHistories.addAll(historyOrders)
        mCanceledOrders.clear()
        mCanceledOrders.addAll(cancelOrders)
        requestOrderSharedStates()
        updateOrderViews()
    }

    /**
     * Copies the current group's list into mSelectedOrders; a group matching none of the four
     * checks leaves it empty, so only the header shows.
     */
    private fun updateOrderViews() {
        mSelectedOrders.clear()
        mutableListOf<Order>().apply {
            when {
                mOrderGroup.isFilled() -> {
                    addAll(mOrderHistories)
                }
                mOrderGroup.isActive() -> {
                    addAll(mActiveOrders)
                }
                mOrderGroup.isCancelled() -> {
                    addAll(mCanceledOrders)
                }
                mOrderGroup.isAll() -> {
                    addAll(mOrderAlls)
                }
            }
        }.apply {
            mSelectedOrders.addAll(this)
            val adapter = recyclerView.adapter
            // Notifies only while the recycler view's adapter wraps this one; otherwise
            // mSelectedOrders still changes but nothing is redrawn. notifyDataSetChanged rebinds
            // the header too, so its counts and sort icon follow the data.
            if (this@TradeOrderAdapter == adapter?.wrappedAdapter) {
                notifyDataSetChanged()
                recyclerView.updatePinnedSectionData()
            }
        }
    }

    /**
     * One more than the row count for the header, so an empty group still shows the header.
     */
    override fun getItemCount(): Int {
        return mSelectedOrders.size + 1
    }

    /**
     * Header row: lets the user choose the group and, in tag mode, sort by name, and labels the
     * columns for the current group. Its init wires either tags or the spinner once per created
     * holder, and updateView refreshes all labels on each bind.
     */
    private inner class PinnedOrderViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val spinnerPlaceOrder: TextView = view.findViewById(R.id.spinner_order_group_trigger)
        val spinner: Spinner = view.findViewById(R.id.spinner_order_group)
        val headerNameSymbol: TextView = view.findViewById(R.id.header_name_symbol)
        val column1: TextView = view.findViewById(R.id.text_order_list_header_column2)
        val column2: TextView = view.findViewById(R.id.text_order_list_header_column3)
        val column3: TextView = view.findViewById(R.id.text_order_list_header_column4)
        val groupTagsContainer: View = view.findViewById(R.id.trade_orders_group_tags_container)
        val groupTagAll: AppCompatTextView = view.findViewById(R.id.trade_orders_group_tag_all)
        val groupTagPending: AppCompatTextView =
            view.findViewById(R.id.trade_orders_group_tag_pending)
        val groupTagFilled: AppCompatTextView =
            view.findViewById(R.id.trade_orders_group_tag_filled)
        val groupTagCanceled: AppCompatTextView =
            view.findViewById(R.id.trade_orders_group_tag_canceled)
        /**
         * Visible tags in mOrderGroups order, so a tag's index equals its group's index; filled
         * only in tag mode.
         */
        val groupTags = mutableListOf<AppCompatTextView>()
        /**
         * Spinner labels; built lazily but first touched in init, so it exists as soon as the
         * holder does.
         */
        private val orderGroupAdapter by lazy {
            object : MyArrayAdapter<String>(
                view.context,
                R.layout.list_item_spinner_order_group,
                R.id.text
            ) {
                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup?
                ): View {
                    return super.getDropDownView(position, convertView, parent).also {
                        val tv = it.findViewById<TextView>(R.id.text)
                        // Compares the spinner's selected text with this entry's text, so the
                        // current group's entry uses the primary colour and the others the
                        // tertiary colour.
                        if (TextUtils.equals(spinner.selectedItem as String, getItem(position))) {
                            tv.setTextColor(
                                ResourceUtil.getColorFromTheme(
                                    view.context,
                                    android.R.attr.textColorPrimary
                                )
                            )
                        } else {
                            tv.setTextColor(
                                ResourceUtil.getColorFromTheme(
                                    view.context,
                                    android.R.attr.textColorTertiary
                                )
                            )
                        }
                        // The size is converted from 11sp to pixels by DensityUtil because the
                        // unit passed is COMPLEX_UNIT_PX.
                        tv.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            DensityUtil.sp2px(view.context, 11f).toFloat()
                        )
                    }
                }
            }
        }

        init {
            orderGroupAdapter.setDropDownViewResource(R.layout.list_item_spinner_order_group_drop_down)
            // Labels start without counts; updateView swaps in labels with counts when ALL is
            // offered.
            orderGroupAdapter.set(mOrderGroups.map {
                it.getText()
            })
            // Tag mode: tags and the sortable name header replace the spinner trigger, and the
            // spinner is given no adapter.
            if (isOmnibusOrVirtual) {
                 groupTagsContainer.visible()
                 spinnerPlaceOrder.gone()

                 headerNameSymbol.visible()

                 // All tags are hidden first and only offered groups are shown again, in
                 // mOrderGroups order, which keeps groupTags indexes aligned with the group list.
                 groupTagAll.gone()
                 groupTagPending.gone()
                 groupTagFilled.gone()
                 groupTagCanceled.gone()
                 mOrderGroups.forEach {
                     when (it) {
                         OrderGroup.ALL -> {
                             groupTagAll.visible()
                             groupTags.add(groupTagAll)
                         }
                         OrderGroup.ACTIVE -> {
                             groupTagPending.visible()
                             groupTags.add(groupTagPending)
                         }
                         OrderGroup.FILLED -> {
                             groupTagFilled.visible()
                             groupTags.add(groupTagFilled)
                         }
                         OrderGroup.CANCELLED -> {
                             groupTagCanceled.visible()
                             groupTags.add(groupTagCanceled)
                         }
                     }
                 }

                headerNameSymbol.setOnClickListener {
                    TrackUtils.onActionClick(
                        "pro持仓页",
                        "今日订单-名称排序"
                    )
                    // cycle: default -> symbol desc -> symbol asc -> default
                    sortComparator = when (sortComparator) {
                        ElmeRioDataModel.COMPARATOR_SYMBOL_ASC_TIME_REVERSE_WITH_ATTACH -> ElmeRioDataModel.COMPARATOR_TIME_REVERSE_WITH_ATTACH
                        ElmeRioDataModel.COMPARATOR_SYMBOL_DESC_TIME_REVERSE_WITH_ATTACH -> ElmeRioDataModel.COMPARATOR_SYMBOL_ASC_TIME_REVERSE_WITH_ATTACH
                        else -> ElmeRioDataModel.COMPARATOR_SYMBOL_DESC_TIME_REVERSE_WITH_ATTACH
                    }
                    // All four lists are sorted again, not only the visible one, so switching
                    // group later shows the same ordering; updateOrderViews then rebuilds rows
                    // and, through the header rebind, the sort icon.
                    ElmeRioDataModel.sortAndFindMatchedBracketOrders(mOrderAlls, sortComparator)
                    ElmeRioDataModel.sortAndFindMatchedBracketOrders(
                        mActiveOrders,
                        sortComparator
                    )
                    ElmeRioDataModel.sortAndFindMatchedBracketOrders(
                        mOrderHistories,
                        sortComparator
                    )
                    ElmeRioDataModel.sortAndFindMatchedBracketOrders(
                        mCanceledOrders,
                        sortComparator
                    )
                    updateOrderViews()
                }

                // The tag index is passed as the group position; isClickTag adds a tracking event
                // naming the tapped group.
                groupTags.forEachIndexed { index, appCompatTextView ->
                    appCompatTextView.setOnClickListener {
                        selectOrderGroup(index, true)
                    }
                }
            } else {
                groupTagsContainer.gone()
                spinnerPlaceOrder.visible()
                headerNameSymbol.gone()
                spinner.adapter = orderGroupAdapter
                // The trigger text view forwards the tap to the spinner so the spinner opens its
                // list.
                spinnerPlaceOrder.setOnClickListener {
                    spinner.performClick()
                    TrackUtils.onActionClick(
                        "pro持仓页",
                        "今日订单-状态切换"
                    )
                }
            }
        }

        /**
         * One listener per holder, detached and attached again around each programmatic selection
         * in updateView.
         */
        private val itemChangedListener by lazy {
            object : OnItemChangedListener() {
                override fun onItemChanged(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    selectOrderGroup(position = position)
                }
            }
        }

        /**
         * Does nothing when the chosen group is already current, so choosing it again sends no
         * tracking event and no refresh. Otherwise it stores the group name in TradePrefs, where
         * getOrderGroupFromLocalCache and refreshOrderGroupMem read it, and rebuilds rows.
         */
        private fun selectOrderGroup(position: Int, isClickTag: Boolean = false) {
            if (mOrderGroup != mOrderGroups[position]) {
                mOrderGroup = mOrderGroups[position]
                TradePrefs.setTradeAdapterOrderTab(mOrderGroup.name)
                updateOrderViews()
                if (mOrderGroup == OrderGroup.ACTIVE) {
                    TrackUtils.onActionClick(
                        "pro持仓页",
                        "今日订单-待成交"
                    )
                }
                if (isClickTag) {
                    // This when has no else and yields a value, so it must name every OrderGroup
                    // value to compile.
                    val action = when (mOrderGroup) {
                        OrderGroup.ALL -> "今日订单-全部"
                        OrderGroup.ACTIVE -> "今日订单-待成交"
                        OrderGroup.FILLED -> "今日订单-已成交"
                        OrderGroup.CANCELLED -> "今日订单-已撤销"
                    }
                    TrackUtils.onActionClick("pro持仓页", action)
                }
            }
        }

        /**
         * Runs on every header bind; reapplies column labels, then either the sort icon and tag
         * labels or the spinner text and selection, using counts from the backing lists.
         */
        fun updateView() {
            headerNameSymbol.setText(TradeUiUtils.getNameSymbolStringRes())

            // Filled rows and other rows have different column labels, and futures replace the
            // first column's label in the non-filled layout.
            fun updateColumnName() {
                when (mOrderGroup) {
                    OrderGroup.FILLED -> {
                        column1.setText(R.string.common_direction)
                        column2.setText(R.string.common_submit_price)
                        column3.setText(R.string.common_filled_time_1)
                        column2.setPadding(0, 0, 0, 0)
                        column1.setPadding(0, 0, 0, 0)
                    }
                    else -> {
                        column1.setText(R.string.common_last_order_)
                        column2.setText(R.string.common_submitfilled)
                        column3.setText(R.string.common_dir_status_1)
                        if (isFuture) {
                            column1.setText(R.string.common_commission_stop)
                        }
                        column2.setPadding(0, 0, 0, 0)
                        column1.setPadding(0, 0, 0, 0)
                    }
                }
            }

            updateColumnName()

            val hasAllOrder = mOrderGroups.contains(OrderGroup.ALL)
            if (isOmnibusOrVirtual) {
                // The icon follows the comparator: ascending shows the up icon, descending the
                // down icon, and the default time order the two-way icon.
                val sortIconAttrId = when (sortComparator) {
                    ElmeRioDataModel.COMPARATOR_SYMBOL_ASC_TIME_REVERSE_WITH_ATTACH -> R.attr.sortUpIcon
                    ElmeRioDataModel.COMPARATOR_SYMBOL_DESC_TIME_REVERSE_WITH_ATTACH -> R.attr.sortDownIcon
                    else -> R.attr.sortUpDownIcon
                }
                ViewUtil.setTextViewDrawableByAttr(
                    headerNameSymbol,
                    sortIconAttrId,
                    2
                )
                val selectedOrderIndex = mOrderGroups.indexOf(mOrderGroup)
                // Adds a count only when it is above zero: 3 filled orders give the filled label
                // followed by "(3)", none gives the bare label.
                fun OrderGroup.text(): String {
                    val ordersCount = getOrdersCount(this)
                    return "${this.getText()}${ordersCount.takeIf { orderCount -> orderCount > 0 }?.let { orderCount -> "($orderCount)" } ?: ""}"
                }
                groupTags.forEachIndexed { index, appCompatTextView ->
                    appCompatTextView.isSelected = index == selectedOrderIndex
                    // tags beyond the group list fall back to the first group
                    appCompatTextView.text =
                        mOrderGroups[if (index >= mOrderGroups.size) 0 else index].text()
                }
            } else {
                // With ALL offered the trigger always shows a count, "(0)" included; without ALL
                // it shows the label alone.
                if (hasAllOrder) {
                    spinnerPlaceOrder.text = "${mOrderGroup.getText()}(${getOrdersCount(mOrderGroup)})"
                } else {
                    spinnerPlaceOrder.text = mOrderGroup.getText()
                }
                // The listener is removed before setSelection so the programmatic selection cannot
                // call selectOrderGroup, and it is put back afterwards for the user's own choices.
                spinner.onItemSelectedListener = null
                if (hasAllOrder) {
                    // Labels with counts keep the same positions, since both label lists map
                    // mOrderGroups in order.
                    orderGroupAdapter.set(mOrderGroups.map {
                        "${it.getText()}(${getOrdersCount(it)})"
                    })
                }
                spinner.setSelection(
                    mOrderGroups.indexOf(mOrderGroup)
                )
                spinner.onItemSelectedListener = itemChangedListener
            }
        }
    }

    /**
     * Row for filled orders: shows average fill price, filled quantity, the date and time of
     * lastModifiedTime, and an actions panel when expanded.
     */
    private inner class FilledOrderViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val region: ImageView = view.findViewById(R.id.image_region)
        val name: TextView = view.findViewById(R.id.text_item_order_history_name)
        val code: TextView = view.findViewById(R.id.text_item_order_history_code)
        val price: TextView = view.findViewById(R.id.text_item_order_history_price)
        val quantity: TextView = view.findViewById(R.id.text_item_order_history_quantity)
        val orientation: TextView = view.findViewById(R.id.text_item_order_history_orientation)
        val additional: TextView = view.findViewById(R.id.text_item_order_history_additional)
        val dealDate: TextView = view.findViewById(R.id.text_item_order_history_deal_date)
        val dealTime: TextView = view.findViewById(R.id.text_item_order_history_deal_time)
        val orderType: ImageView = view.findViewById(R.id.image_order_type)
        val vTags: OrderListItemTagsView = view.findViewById(R.id.tags)
        val placeHolder: FrameLayout = view.findViewById(R.id.place_holder)
        val actionsLayout: OrderActionsView = view.findViewById(R.id.order_actions_layout)

        fun bindData(item: Order) {
            // region
            OrderListRender.renderRegion(item, region)

            // name
            name.setTextSize(if (LanguageUtil.isEnglish()) 11f else 13f)
            name.text = item.firstLineInfo

            // code
            code.text = item.secondLineInfo

            // tags
            vTags.bind(item)

            // orientation
            val orientationStr = if (item.isMLEG) "--" else item.orientation!!.displayString
            // Multi-leg orders show "--" in place of a single direction.
            orientation.text = orientationStr

            // additional
            val additionalStr = item.getAdditionalText()
            // An empty additional text clears the field, which matters because the view may be
            // recycled from another order.
            if (!TextUtils.isEmpty(additionalStr)) {
                additional.text = StringUtil.getColorTextSpannable(
                    activity,
                    additionalStr,
                    android.R.attr.textColorPrimary
                )
            } else {
                additional.text = ""
            }

            // price
            price.text = item.getAvgFillPriceString(item.isMLEG)

            // quantity
            quantity.text = item.getFilledQuantityWithUnit()

            // dealDate|dealTime
            dealDate.text = TimeUtil.toString(
                item.lastModifiedTime,
                "yy/MM/dd"
            )
            // Date and time both format lastModifiedTime, split across two fields.
            dealTime.text =
                TimeUtil.toString(
                    item.lastModifiedTime,
                    "HH:mm:ss"
                )

            // order type
            orderType.gone()
            // Filled rows never show the order type icon or the placeholder line that open-order
            // rows use to join related orders.
            placeHolder.gone()

            // Expanded rows show the actions panel with this order's cached permission, which is
            // null when the cache holds no entry for the id.
            if (orderCollapsedState[item.orderId] == true) {
                actionsLayout.visible()
                actionsLayout.updateView(
                    item,
                    permissionBeanHashMap[item.orderId]
                )
            } else {
                actionsLayout.gone()
            }

            // Clicks that isFastClick flags are dropped. Expanding clears the map, so any other
            // expanded row collapses, and tapping an expanded row collapses it;
            // notifyDataSetChanged redraws every row because the row that collapses can be
            // anywhere in the list.
            itemView.setOnClickListener {
                if (ViewUtil.isFastClick(300, false)) return@setOnClickListener
                if (orderCollapsedState[item.orderId] != true) {
                    orderCollapsedState.clear()
                    orderCollapsedState[item.orderId] = true
                } else {
                    orderCollapsedState[item.orderId] = false
                }
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Row for the other groups: price, quantity and status fields depend on whether the order is a
     * future, a fund or anything else, and a placeholder line joins an order to a related order in
     * the next row.
     */
    private inner class OrderViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val region: ImageView = view.findViewById(R.id.image_region)
        val orderType: ImageView = view.findViewById(R.id.image_order_type)
        val placeHolder: FrameLayout = view.findViewById(R.id.place_holder)
        val placeHolderLine: DashLineView = view.findViewById(R.id.place_holder_line)
        val name: TextView = view.findViewById(R.id.text_order_item_name)
        val code: TextView = view.findViewById(R.id.text_order_item_code)
        val vTags: OrderListItemTagsView = view.findViewById(R.id.tags)
        val typeAndPrice: TextView = view.findViewById(R.id.text_order_item_type_price)
        val typeAndPriceModify: TextView = view.findViewById(R.id.text_order_item_type_price_modify)
        val currPrice: TextView = view.findViewById(R.id.text_order_item_current_price)
        val currPriceModify: TextView = view.findViewById(R.id.text_order_item_current_price_modify)
        val totalQuantity: TextView = view.findViewById(R.id.text_order_item_total_quantity)
        val totalQuantityModify: TextView =
            view.findViewById(R.id.text_order_item_total_quantity_modify)
        val filledQuantity: TextView = view.findViewById(R.id.text_order_item_filled_quantity)
        val orientation: TextView = view.findViewById(R.id.text_order_item_orientation)
        val state: TextView = view.findViewById(R.id.text_order_item_state)
        val statusDesc: TextView = view.findViewById(R.id.text_status_desc)
        var actionsLayout: OrderActionsView = view.findViewById(R.id.order_actions_layout)

        /**
         * idx is the index in mSelectedOrders, used only to look at the next row for the joining
         * line.
         */
        fun bindData(item: Order, idx: Int) {
            // region
            OrderListRender.renderRegion(item, region)

            // name
            name.text = item.firstLineInfo

            // code
            code.text = item.secondLineInfo

            // tags
            vTags.bind(item)

            // order type
            val orderIcRes = with(OrderUtils) { item.orderTypeIconRes }
            // Zero means there is no icon for this order type, so the view is hidden rather than
            // left with a recycled image.
            if (orderIcRes != 0) {
                orderType.setImageResource(orderIcRes)
                orderType.visible()
            } else {
                orderType.gone()
            }

            // place holder logic
            // 1. 主订单
            // 2. ocoOrder
            if (item.isMainOrder) {
                // A solid line shows only in omnibus mode when the next row is an attached order
                // whose parentId equals this order's id, e.g. a parent with id 42 followed by a
                // child with parentId 42.
                var showLine = false
                if (ElmeRioModel.isUsingOmnibus()) {
                    val idxNext = idx + 1
                    if (idxNext < selectedOrdersCount) {
                        val orderItemNext = getOrderItem(idxNext)
                        if (orderItemNext.isAdditional && item.orderId == orderItemNext.parentId) {
                            showLine = true
                        }
                    }
                }
                ViewUtil.setVisibleOrInvisible(placeHolder, showLine)
                placeHolderLine.enableDash(false)
            } else if (item.isAdditional) {
                // A profit attached order gets a dashed line only when the next row is the loss
                // order of the same parent; unlike the other cases there is no omnibus check.
                if (item.isAdditionalProfit) {
                    val idxNext = idx + 1
                    if (idxNext < selectedOrdersCount
                        && getOrderItem(idxNext).isAdditionalLoss
                        && getOrderItem(idxNext).parentId == item.parentId
                    ) {
                        ViewUtil.setVisibleOrInvisible(placeHolder, true)
                        placeHolderLine.enableDash(true)
                    } else {
                        ViewUtil.setVisibleOrInvisible(placeHolder, false)
                    }
                } else {
                    // 亏损单一定不需要高度占位
                    ViewUtil.setVisibleOrInvisible(placeHolder, false)
                }
            } else if (item.isOca) {
                // 如果属于OCO订单，则有可能有一个高度占位
                var showLine = false
                // A solid line shows when, in omnibus mode, the next row is an OCA order with the
                // same ocaGroupId, so the last row of an OCA group gets no line.
                if (ElmeRioModel.isUsingOmnibus()) {
                    val idxNext = idx + 1
                    if (idxNext < selectedOrdersCount) {
                        val orderItemNext = getOrderItem(idxNext)
                        if (orderItemNext.isOca) {
                            if (item.ocaGroupId == orderItemNext.ocaGroupId) {
                                showLine = true
                            }
                        }
                    }
                }
                ViewUtil.setVisibleOrInvisible(placeHolder, showLine)
                placeHolderLine.enableDash(false)
            } else {
                // 否则为false
                ViewUtil.setVisibleOrGone(placeHolder, false)
            }

            // typeAndPrice && currPrice
            if (item.isFuture()) {
                // Futures show the stop price in the type field and the limit price in the
                // current-price field, and replace the code line with the order type text coloured
                // by future type.
                typeAndPrice.text = item.futureStopPriceString
                typeAndPrice.setTextColor(
                    ResourceUtil.getColorFromTheme(
                        activity,
                        android.R.attr.textColorSecondary
                    )
                )
                currPrice.text = item.futureLimitPriceString
                code.text = item.getTypeText()
                code.setTextColor(
                    item.getFutureTypeTextColor(activity)
                )
                currPriceModify.text = item.getModifyLimitPriceString(!TigerAccountModel.isUsingFdOrNd())
                // Each branch sets the visibility of the fields it toggles, because a recycled row
                // may have been bound to a different kind of order.
                currPriceModify.visibility = View.VISIBLE
                typeAndPriceModify.visibility = View.GONE
                typeAndPrice.visibility = View.VISIBLE
                totalQuantityModify.visibility = View.VISIBLE
                filledQuantity.visibility = View.VISIBLE
                totalQuantityModify.text =
                    item.getModifyQuantityOrCashAmountString(!TigerAccountModel.isUsingFdOrNd())

                totalQuantity.text = item.getTotalQuantityOrCashAmountWithUnit()
                filledQuantity.text = item.getFilledQuantityOrCashAmountWithUnit()
            } else if (item.isFund()) {
                // Funds show the filled quantity once filled and the total quantity otherwise in
                // the price column, and the cash amount as total; a null status counts as not
                // filled.
                currPrice.text =
                    if (item.status?.isFilled==true) {
                        // 基金 如果成交了的话 显示数量字段
                        item.filledQuantityString
                    } else {
                        item.totalQuantityString
                    }
                currPriceModify.visibility = View.GONE
                typeAndPrice.visibility = View.GONE
                typeAndPriceModify.visibility = View.GONE

                totalQuantity.text = item.totalCashAmountString
                totalQuantityModify.visibility = View.GONE
                filledQuantity.visibility = View.GONE
            } else {
                typeAndPrice.text = item.priceAndTypeString
                typeAndPrice.setTextColor(item.getTypeTextColor(activity))
                // A latest price of exactly 0.0 is shown as "--".
                currPrice.text =
                    if (item.latestPrice == 0.0) "--" else item.getLatestPriceString()
                // Resets the code colour that the futures branch changes, since rows are reused
                // across order kinds.
                code.setTextColor(
                    ResourceUtil.getColorFromTheme(
                        activity,
                        android.R.attr.textColorSecondary
                    )
                )
                typeAndPriceModify.text = item.getModifyPriceString(!TigerAccountModel.isUsingFdOrNd())
                typeAndPriceModify.visibility = View.VISIBLE
                currPriceModify.visibility = View.GONE
                typeAndPrice.visibility = View.VISIBLE
                totalQuantityModify.visibility = View.VISIBLE
                filledQuantity.visibility = View.VISIBLE
                totalQuantityModify.text =
                    item.getModifyQuantityOrCashAmountString(!TigerAccountModel.isUsingFdOrNd())

                totalQuantity.text = item.getTotalQuantityOrCashAmountWithUnit()
                filledQuantity.text = item.getFilledQuantityOrCashAmountWithUnit()
            }

            // orientation
            val orientationStr = if (item.isMLEG) "--" else item.orientation!!.displayString
            orientation.text = orientationStr

            // status
            state.text = item.statusString

            // status desc
            run {
                // The first matching rule wins: a cancel remark on a cancelled order, then the
                // order message, then the Hong Kong pre-open and after-hours notes by timestamp in
                // omnibus mode; with none of these the field is hidden.
                if (!TextUtils.isEmpty(item.remark) && item.status!!.isCanceled) {
                    statusDesc.visibility = View.VISIBLE
                    statusDesc.text = ResourceUtil.getString(
                        R.string.common_reasons,
                        item.remark
                    )
                    return@run
                }
                if (!TextUtils.isEmpty(item.message)) {
                    statusDesc.visibility = View.VISIBLE
                    statusDesc.text = item.message
                    return@run
                }
                if (TigerAccountModel.isUsingOmnibus()
                    && item.isHk
                    && TimeUtil.isHKPreRthLate(item.timestamp)
                ) {
                    statusDesc.visibility = View.VISIBLE
                    statusDesc.setText(R.string.common_from_to_the)
                    return@run
                }
                if (TigerAccountModel.isUsingOmnibus()
                    && item.isHk
                    && TimeUtil.isHKPostRth(item.timestamp)
                ) {
                    statusDesc.visibility = View.VISIBLE
                    statusDesc.setText(R.string.common_postmarket_trading_session_the_hong)
                    return@run
                }
                statusDesc.visibility = View.GONE
            }

            // show action layout
            if (orderCollapsedState[item.orderId] == true) {
                actionsLayout.apply {
                    visible()
                    setPosition("交易-今日订单")
                }
                // Completed orders pass their cached share permission to the panel; orders still
                // open are updated without one.
                if (item.isComplete) {
                    val orderPermissionCache =
                        KernelService.getCommunityService().orderPermissionCache
                    actionsLayout.updateView(item, orderPermissionCache[item.orderId], true)
                } else {
                    actionsLayout.updateView(item, true)
                }
            } else {
                actionsLayout.gone()
            }

            // Same toggle as filled rows; both holders share orderCollapsedState, so expanding a
            // row of one kind collapses a row of the other.
            itemView.setOnClickListener {
                if (ViewUtil.isFastClick(300, false)) return@setOnClickListener
                if (orderCollapsedState[item.orderId] != true) {
                    orderCollapsedState.clear()
                    orderCollapsedState[item.orderId] = true
                } else {
                    orderCollapsedState[item.orderId] = false
                }
                notifyDataSetChanged()
            }
        }
    }

    /**
     * View types: the header always has type 2 and sits at position 0, and order rows take 0 or 1
     * depending on the group.
     */
    private companion object {
        private const val TYPE_ITEM_ORDER = 0
        private const val TYPE_ITEM_ORDER_FILLED = 1
        private const val TYPE_SECTION_ORDER = 2
    }

    /**
     * Runs after the property initialisers declared above it, so the cache is set before any
     * holder can read it.
     */
    init {
        permissionBeanHashMap = KernelService.getCommunityService().orderPermissionCache
    }

    /**
     * Comparator used by every sort; it starts as time order and only the name header changes it.
     * It is initialised last, and nothing run during construction reads it; a read moved into an
     * earlier initialiser would see null.
     */
    private var sortComparator = ElmeRioDataModel.COMPARATOR_TIME_REVERSE_WITH_ATTACH
}
