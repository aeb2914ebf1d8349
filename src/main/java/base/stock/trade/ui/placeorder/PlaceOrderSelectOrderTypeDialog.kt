/*
 * Shows a bottom sheet listing order types of generic type T, lets the user tick one, and reports
 * the pick through OnOrderTypeSelectedListener. Callers load the full list with setData.
 * updateAdapterData then either puts every item in one list or, when supportSwitchBasicAndAdvanced
 * is set and contract info gives advanced types, splits the OrderType items into a basic list and
 * an advanced list that a two-choice switcher toggles. selOrderType is the shared state: both
 * adapters read it while binding to tick the check box, and show() reads it to open the tab that
 * holds it.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.contract.Contract
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.orFalse
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.visibleOrInvisible
import base.stock.trade.ui.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.trade.AdditionalOrderType
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.widget.SingleChoiceView

/**
 * isOmnibusAdditional and isAttachedOca only change the title and description of OrderType rows.
 * getContractInfo supplies the advanced types used for splitting. contract is read only for the
 * lite-mode hint.
 */
class PlaceOrderSelectOrderTypeDialog<T>(
    context: Context,
    private val isLite: Boolean = false,
    private val isOmnibusAdditional: Boolean = false,
    private val isAttachedOca: Boolean = false,
    private val supportSwitchBasicAndAdvanced: Boolean = false,
    private val getContractInfo: (() -> ContractInfo?)? = null,
    private val contract: Contract? = null
) : BottomSheetDialog(context) {
    private val vOrderTypeGroupSwitcher by lazyFind<SingleChoiceView>(R.id.order_type_group_switcher)
    private val vList by lazyFind<RecyclerView>(R.id.list)
    private val vForAdavancedOrders by lazyFind<TextView>(R.id.for_advanced_orders)
    /**
     * Holds the basic items in split mode, or the whole list otherwise.
     */
    private val adapter = OrderTypeAdapter()
    private val vAdvancedList by lazyFind<RecyclerView>(R.id.advanced_list)
    /**
     * Stays null unless supportSwitchBasicAndAdvanced is set, which forces updateAdapterData onto
     * the single-list path.
     */
    private var advancedAdapter: OrderTypeAdapter? = null

    /**
     * The full, unsplit list; setSelection only accepts items found here.
     */
    private val orderTypeList = mutableListOf<T>()
    /**
     * Returns the live backing list, so changes made through it affect selection checks without
     * refreshing either adapter.
     */
    val orderTypes get() = orderTypeList
    var selOrderType: T? = null
        private set
    var onOrderTypeSelectedListener: OnOrderTypeSelectedListener<T>? = null

    init {
        ViewUtil.newInstance(context, R.layout.layout_place_order_select_order_type).also {
            setContentView(it)
            // Clear the default bottom sheet container background; failures are ignored
            try {
                (it.parent as View).setBackgroundColor(Color.TRANSPARENT)
            } catch (e: Throwable) {
            }
        }
        vList.layoutManager = LinearLayoutManager(context)
        vList.adapter = adapter
        // Switcher position 0 shows the basic list and position 1 the advanced one; the inactive
        // list becomes invisible rather than gone.
        if (supportSwitchBasicAndAdvanced) {
            advancedAdapter = OrderTypeAdapter()
            vAdvancedList.layoutManager = LinearLayoutManager(context)
            vAdvancedList.adapter = advancedAdapter
            vAdvancedList.gone()
            vOrderTypeGroupSwitcher?.apply {
                visible()
                setData(
                    listOf(
                        ResourceUtil.getString(R.string.mobile_comm_common_basic_orders),
                        ResourceUtil.getString(R.string.mobile_comm_common_advanced_orders)
                    )
                )
                onChoiceChangedListener = (object : SingleChoiceView.OnChoiceChangedListener {
                    override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                        vList.visibleOrInvisible(pos == 0)
                        vAdvancedList.visibleOrInvisible(pos != 0)
                    }
                })
            }
        }
        if (isLite) {
            // The hint shows only when the OrderPagePLSwitchHide flag is false and the contract is
            // neither a bond nor a digital currency.
            vForAdavancedOrders.visibleOrGone(FeaturesConfigModel.isFalse("OrderPagePLSwitchHide") && !orFalse(contract?.isBond) && !orFalse(contract?.isDigiccy))
            val proModeText = ResourceUtil.getString(R.string.common_pro_mode)
            val hintText = ResourceUtil.getString(R.string.common_you_may_place_conditional_orders, proModeText)
            vForAdavancedOrders.movementMethod = LinkMovementMethod.getInstance()
            // Only proModeText inside hintText becomes a link, and tapping it reports onProModeClick to
            // the listener.
            vForAdavancedOrders.text = ViewUtil.addLinkByColor(
                hintText,
                proModeText,
                ResourceUtil.getColor(R.color.text_link2),
                false
            ) { _, _ ->
                onOrderTypeSelectedListener?.onProModeClick(this@PlaceOrderSelectOrderTypeDialog)
            }
        }
    }

    /**
     * Expanding fully and skipping the collapsed state means the sheet never rests half open. The
     * tab follows the current selection: with switching on and a selected TWAP,
     * getAllAdvancedOrderTypes always contains TWAP, so position 1 opens. A non-OrderType
     * selection, or no contract info, opens position 0.
     */
    override fun show() {
        super.show()
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
        val advancedOrderTypes = getAllAdvancedOrderTypes()
        val showAdvancedList = if (supportSwitchBasicAndAdvanced && advancedOrderTypes != null) {
            val orderType = (selOrderType as? OrderType)
            orderType != null && advancedOrderTypes.contains(orderType)
        } else {
            false
        }
        vOrderTypeGroupSwitcher.setSelectedPos(if (showAdvancedList) 1 else 0, false)
    }

    /**
     * Keeps the previous selOrderType even when the new list lacks it.
     */
    fun setData(orderTypes: List<T>) {
        orderTypeList.clear()
        orderTypeList.addAll(orderTypes)
        updateAdapterData()
    }

    /**
     * An index outside the list, e.g. -1 or orderTypes.size, loads the list with no selection.
     */
    fun setData(orderTypes: List<T>, selOrderTypeIdx: Int) {
        if (selOrderTypeIdx >= 0 && selOrderTypeIdx < orderTypes.size) {
            setData(orderTypes, orderTypes[selOrderTypeIdx])
        } else {
            setData(orderTypes)
        }
    }

    /**
     * The adapters are not refreshed here. Only setSelection's notify path refreshes them, so a
     * null or absent selOrderType leaves the rows unrefreshed.
     */
    fun setData(orderTypes: List<T>, selOrderType: T?) {
        orderTypeList.clear()
        orderTypeList.addAll(orderTypes)
        updateAdapterData(false)
        if (selOrderType != null) {
            setSelection(selOrderType)
        }
    }

    fun setSelection(index: Int) {
        setSelection(index, true)
    }

    fun setSelection(selOrderType: T) {
        setSelection(selOrderType, true, false)
    }

    /**
     * Indexes the same list that setData filled; an out-of-range index is silently ignored.
     */
    fun setSelection(index: Int, notify: Boolean) {
        if (index >= 0 && index < orderTypes.size) {
            setSelection(orderTypes[index], notify, false)
        }
    }

    /**
     * With notify false, the selection changes without a callback, and the check boxes stay stale
     * until the rows rebind. byHand is true only for a row tap.
     */
    private fun setSelection(selOrderType: T, notify: Boolean, byHand: Boolean) {
        if (orderTypeList.contains(selOrderType)) {
            this.selOrderType = selOrderType
            if (notify) {
                onOrderTypeSelectedListener?.onOrderTypeSelected(
                    this@PlaceOrderSelectOrderTypeDialog, selOrderType, byHand
                )
                adapter.notifyDataSetChanged()
                advancedAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns null when there is no getContractInfo, no info or no advancedOrderTypes. Otherwise
     * it returns a copy with TWAP and VWAP appended if missing, e.g. [X] becomes [X, TWAP, VWAP].
     */
    private fun getAllAdvancedOrderTypes(): MutableList<OrderType>? {
        return getContractInfo?.invoke()?.advancedOrderTypes?.toMutableList()?.apply {
            if (!contains(OrderType.TWAP)) {
                add(OrderType.TWAP)
            }
            if (!contains(OrderType.VWAP)) {
                add(OrderType.VWAP)
            }
        }
    }

    /**
     * In split mode, items that are not OrderType, such as AdditionalOrderType or null, appear in
     * neither list. The switcher hides when no item is advanced.
     */
    private fun updateAdapterData(notifyDataSetChanged: Boolean = true) {
        val advancedOrderTypes = getAllAdvancedOrderTypes()
        if (supportSwitchBasicAndAdvanced && advancedAdapter != null && advancedOrderTypes != null) {
            val basicOrderTypeList = mutableListOf<T>()
            val advancedOrderTypeList = mutableListOf<T>()
            orderTypeList.forEach {
                if (it is OrderType) {
                    if (advancedOrderTypes.contains(it)) {
                        advancedOrderTypeList.add(it)
                    } else {
                        basicOrderTypeList.add(it)
                    }
                }
            }
            adapter.setDirectly(basicOrderTypeList)
            advancedAdapter?.setDirectly(advancedOrderTypeList)
            vOrderTypeGroupSwitcher.visibleOrGone(advancedOrderTypeList.isNotEmpty())
        } else {
            vOrderTypeGroupSwitcher.gone()
            adapter.setDirectly(orderTypeList)
        }
        if (notifyDataSetChanged) {
            adapter.notifyDataSetChanged()
            advancedAdapter?.notifyDataSetChanged()
        }
    }

    private inner class OrderTypeAdapter :
        RecyclerArrayAdapter<T, OrderTypeAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.item_list_common_order_type))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Every row but the last gets a divider; with 3 items, positions 0 and 1 show one and
            // position 2 does not.
            holder.bind(this[position], position != size() - 1)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            private var data: T? = null
            private val vLayout = itemView.findViewById<View>(R.id.layout)
            private val vIcon = itemView.findViewById<ImageView>(R.id.icon)
            private val vTitle = itemView.findViewById<TextView>(R.id.title)
            private val vDesc = itemView.findViewById<TextView>(R.id.desc)
            private val vCheckBox = itemView.findViewById<CheckBox>(R.id.check_box)
            private val vDivider = itemView.findViewById<View>(R.id.divider)

            init {
                vLayout.setOnClickListener(this)
            }

            /**
             * A null item renders as a "none" row; AdditionalOrderType.NULL gets the same icon but
             * its own text. The check box compares the item with selOrderType using equality.
             */
            fun bind(data: T, showDivider: Boolean = true) {
                this.data = data
                val context = this@PlaceOrderSelectOrderTypeDialog.context
                if (data == null) {
                    vIcon.setImageDrawable(
                        ResourceUtil.getDrawableFromTheme(
                            context,
                            R.attr.iconOrderTypeNone
                        )
                    )
                    vTitle.text = ResourceUtil.getString(R.string.mobile_comm_common_none)
                    vDesc.text = ""
                } else if (data is OrderType) {
                    vIcon.setImageResource(data.icon(itemView.context))
                    vTitle.text = data.text(isOmnibusAdditional, isAttachedOca)
                    vDesc.text = data.description(isAttachedOca)
                } else if (data is AdditionalOrderType) {
                    if (data == AdditionalOrderType.NULL) {
                        vIcon.setImageDrawable(
                            ResourceUtil.getDrawableFromTheme(
                                context,
                                R.attr.iconOrderTypeNone
                            )
                        )
                    } else {
                        vIcon.setImageResource(data.icon(itemView.context))
                    }
                    vTitle.text = data.text()
                    vDesc.text = data.description()
                }

                // Hides the description when empty, as for the null row.
                vDesc.visibleOrGone(vDesc.text.isNotEmpty())

                vCheckBox.isChecked = data == selOrderType
                vDivider.visibleOrGone(showDivider)
            }

            /**
             * Reports byHand true; the selection only takes effect if the item is still in
             * orderTypeList.
             */
            override fun onClick(v: View) {
                setSelection(data as T, true, true)
            }
        }
    }

    /**
     * onOrderTypeSelected fires after selOrderType is updated and before the adapters refresh.
     * onProModeClick comes from the link in the lite-mode hint.
     */
    interface OnOrderTypeSelectedListener<T> {
        fun onOrderTypeSelected(dialog: PlaceOrderSelectOrderTypeDialog<T>, data: T?, byHand: Boolean)
        fun onProModeClick(dialog: PlaceOrderSelectOrderTypeDialog<T>)
    }
}
