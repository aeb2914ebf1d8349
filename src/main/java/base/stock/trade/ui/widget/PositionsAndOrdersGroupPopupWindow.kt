/*
 * A dropdown popup lists either market regions or order groups in one RecyclerView. It swaps
 * between two adapters that share one view holder and row layout. setData and setOrderGroupData
 * each refill their adapter and attach it, so the list shown is the one filled last. Each list
 * keeps its own selected index. Tapping a row runs setSelection, which stores the index, tells the
 * listener and redraws the list, and then the row closes the popup. showAsDropDown opens the popup
 * above or below the anchor, whichever side of the anchor's root view has more room.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.quickLazy
import base.stock.trade.ui.OrderGroup
import base.stock.trade.ui.R
import base.stock.trade.ui.placeorder.OnGroupedItemClickListener

import com.quaroza.stock.ui.divider.SimpleItemDecoration

class PositionsAndOrdersGroupPopupWindow(context: Context) : PopupWindow(context) {
    /**
     * Starts at 0, so the first region is highlighted before any selection is made.
     */
    private var selectedIndex = 0
    private var selectedIndexOfOrderGroup = 0

    private val rootView = LayoutInflater.from(context)
        .inflate(R.layout.layout_order_type_pop_up_window, null)
    private val recyclerView: RecyclerView by quickLazy {
        rootView.findViewById(R.id.order_type_list_view)
    }
    private var onGroupItemClickListener: OnGroupedItemClickListener? = null

    private val adapter: GroupAdapter by quickLazy {
        GroupAdapter(context)
    }

    private val orderGroupAdapter: OrderGroupAdapter by quickLazy {
        OrderGroupAdapter(context)
    }

    init {
        // Gives the popup a fully transparent background, so only the layout's own background, set
        // in showAsDropDown, is seen.
        setBackgroundDrawable(ColorDrawable(0))
        contentView = rootView
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
        animationStyle = R.style.dropdown_menu_anim_style
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        val itemDecoration = SimpleItemDecoration(
            context,
            ResourceUtil.getDrawableResId(context, android.R.attr.listDivider)
        )
        itemDecoration.setOrientation(layoutManager.orientation)
        itemDecoration.setShowFooterDivider(false)
        recyclerView.addItemDecoration(itemDecoration)

        // The region list is attached first; setOrderGroupData swaps in the other adapter.
        recyclerView.adapter = adapter
    }

    /**
     * Clearing first makes this a replace, not an append; selectedIndex is left as it was, and
     * getSelectedItem checks its range.
     */
    fun setData(list: List<Region>) {
        adapter.clear()
        adapter.addAll(list)
        recyclerView.adapter = adapter
    }

    fun setOrderGroupData(list: List<OrderGroup>) {
        orderGroupAdapter.clear()
        orderGroupAdapter.addAll(list)
        recyclerView.adapter = orderGroupAdapter
    }

    /**
     * Both return the adapter's own backing list, not a copy, so edits by a caller change what the
     * next redraw shows.
     */
    fun getDataList() = adapter.getData()
    fun getOrderGroupList() = orderGroupAdapter.getData()

    @JvmOverloads
    fun setSelection(index: Int, isOrderGroup: Boolean = false, notify: Boolean = true) {
        if (isOrderGroup) selectedIndexOfOrderGroup = index
        else selectedIndex = index
        if (notify) {
            if (isOrderGroup) {
                onGroupItemClickListener?.onOrderGroupSelected(orderGroupAdapter.getItem(selectedIndexOfOrderGroup))
            } else {
                onGroupItemClickListener?.onGroupSelected(adapter.getItem(selectedIndex), selectedIndex)
            }

            // Only the adapter now attached is redrawn; the other list shows its new highlight
            // when it is next attached and bound.
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    fun getSelection() = selectedIndex
    fun getOrderGroupSelection() = selectedIndexOfOrderGroup

    fun setOnGroupedItemClickListener(listener: OnGroupedItemClickListener?) {
        this.onGroupItemClickListener = listener
    }

    /**
     * An index of -1, or one at or past the end (for example 3 with two items), returns
     * Region.NULL instead of throwing.
     */
    fun getSelectedItem(): Region {
        if (selectedIndex > -1 && adapter.itemCount > selectedIndex) {
            return adapter.getItem(selectedIndex)
        }
        return Region.NULL
    }

    /**
     * The same range check as getSelectedItem, falling back to OrderGroup.ALL.
     */
    fun getSelectedOrderGroup(): OrderGroup {
        if (selectedIndexOfOrderGroup > -1 && orderGroupAdapter.itemCount > selectedIndexOfOrderGroup) {
            return orderGroupAdapter.getItem(selectedIndexOfOrderGroup)
        }
        return OrderGroup.ALL
    }

    /**
     * Space is measured inside the anchor's root view. For a root spanning 0..1920 and an anchor
     * at 1500..1600, heightTop is 1500 and heightBottom is 320, so the popup opens upward.
     */
    override fun showAsDropDown(anchor: View) {
        // calculate the show located
        val contentView: View = anchor.rootView
        val contentRect = Rect()
        val viewRect = Rect()
        contentView.getGlobalVisibleRect(contentRect)
        anchor.getGlobalVisibleRect(viewRect)
        val heightTop = viewRect.top - contentRect.top
        val heightBottom = contentRect.bottom - viewRect.bottom
        if (heightTop > heightBottom) {                      //show on top
            animationStyle = R.style.dropdown_menu_up_anim_style
            rootView.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgRightUp)
            rootView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // A measure spec of 0 is UNSPECIFIED, so this measures the content's natural height
            // with no limit.
            rootView.measure(0, 0)
            // Caps the height to the room above the anchor: content of 800 px with 500 px above
            // gives 500.
            val popHeight = heightTop.coerceAtMost(rootView.measuredHeight)
            rootView.layoutParams?.height = popHeight           //calculate the max height for show on top
            // showAsDropDown places the popup below the anchor's bottom edge, so moving it up by
            // popHeight plus the anchor height puts the popup's bottom at the anchor's top. For
            // example, 500 + 100 gives an offset of -600.
            super.showAsDropDown(anchor, 0, -popHeight - anchor.height)  //show the location
        } else {                                            //show on bottom
            animationStyle = R.style.dropdown_menu_anim_style
            rootView.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgRightDown)
            super.showAsDropDown(anchor)
        }
    }

    /**
     * An inner class, so binding reads the outer selectedIndex and clicks call the outer
     * setSelection and dismiss.
     */
    private inner class GroupAdapter constructor(val context: Context) :
        RecyclerView.Adapter<GroupViewHolder>() {
        private val items = arrayListOf<Region>()

        fun addAll(list: List<Region>) {
            items.addAll(list)
        }

        fun clear() {
            items.clear()
        }

        fun getData(): ArrayList<Region> {
            return items
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun getItem(position: Int) = items[position]

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            return GroupViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.list_item_order_type, parent, false)
            )
        }

        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            val data = getItem(position)
            holder.bind(data, selectedIndex == position)
            // The position is captured when the row is bound; the tap stores and reports the
            // selection, redraws the list, and then closes the popup.
            holder.itemView.setOnClickListener {
                setSelection(position)
                dismiss()
            }
        }
    }

    /**
     * Mirrors GroupAdapter for OrderGroup items, reading and writing selectedIndexOfOrderGroup
     * instead.
     */
    private inner class OrderGroupAdapter constructor(val context: Context) :
        RecyclerView.Adapter<GroupViewHolder>() {
        private val items = arrayListOf<OrderGroup>()

        fun addAll(list: List<OrderGroup>) {
            items.addAll(list)
        }

        fun clear() {
            items.clear()
        }

        fun getData(): ArrayList<OrderGroup> {
            return items
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun getItem(position: Int) = items[position]

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            return GroupViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.list_item_order_type, parent, false)
            )
        }

        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            val data = getItem(position)
            holder.bind(data, selectedIndexOfOrderGroup == position)
            holder.itemView.setOnClickListener {
                setSelection(position, true)
                dismiss()
            }
        }
    }

    private inner class GroupViewHolder constructor(val view: View) :
        RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.text)

        fun bind(data: Any, selected: Boolean) {
            // The row text depends on the item's runtime type; any other type gets empty text.
            textView.text = when (data) {
                is Region -> data.marketString
                is OrderGroup -> data.getText()
                else -> ""
            }
            // The selected row uses the theme's primary text color, and every other row uses the
            // tertiary color.
            if (selected) {
                textView.setTextColor(ResourceUtil.getColorFromTheme(view.context, android.R.attr.textColorPrimary))
            } else {
                textView.setTextColor(ResourceUtil.getColorFromTheme(view.context, android.R.attr.textColorTertiary))
            }
        }
    }

}
