/*
 * Shows a list of strings (order types) in a drop-down popup and tracks one selected index.
 * Callers fill the list with setData and then open it with showAsDropDown. The popup opens
 * downward, or upward when there is more room above the anchor, and its height is then capped to
 * that room. Tapping a row calls setSelection, which stores the index, reports it to the
 * registered listener and redraws the rows. The popup then dismisses itself and, when enabled,
 * records a tracking event built from prefix and the tapped text. The adapter reads selectedIndex
 * from the outer class to highlight the selected row.
 */
package base.stock.trade.ui.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.quickLazy
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R

import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.divider.SimpleItemDecoration

class OrderTypePopupWindow(context: Context) : PopupWindow(context) {
    private val rootView = LayoutInflater.from(context).inflate(R.layout.layout_order_type_pop_up_window, null)
    private val orderTypeListView by quickLazy {
        rootView.findViewById<RecyclerView>(R.id.order_type_list_view)
    }
    private val adapter by quickLazy { OrderTypeAdapter(context) }
    /**
     * -1 means nothing is selected; selectedItem then returns an empty string.
     */
    private var selectedIndex = -1
    private var onOrderTypeItemClickListener: OnOrderTypeItemClickListener? = null
    private var uploadStats = false
    /**
     * Passed with the tapped text to AppBehaviorCons.Trade.getPlaceOrderAction, only while
     * uploadStats is on.
     */
    var prefix = ""

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = rootView
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
        animationStyle = R.style.dropdown_menu_anim_style
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        val linearLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(context,
                androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false)
        orderTypeListView.layoutManager = linearLayoutManager
        orderTypeListView.addItemDecoration(SimpleItemDecoration(context,
                ResourceUtil.getDrawableResId(context, android.R.attr.listDivider)).apply {
            setOrientation(linearLayoutManager.orientation)
            setShowFooterDivider(false)
        })
        orderTypeListView.adapter = adapter
    }

    fun setUploadStats(enable: Boolean) {
        uploadStats = enable
    }

    /**
     * Replaces the whole list but keeps selectedIndex, so afterwards it may point at a different
     * item or past the end.
     */
    fun setData(list: List<String>) {
        adapter.clear()
        adapter.addAll(list)
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own backing list, so changes made to it change what the adapter shows.
     */
    fun dataList(): ArrayList<String> {
        return adapter.getData()
    }

    fun setSelection(index: Int) {
        setSelection(index, true)
    }

    fun selectionIndex(): Int = selectedIndex

    /**
     * The index is always stored. The listener call and redraw happen only when notify is true and
     * the index is below the item count, so setSelection(i, false) moves the highlight silently at
     * the next redraw.
     */
    fun setSelection(index: Int, notify: Boolean) {
        selectedIndex = index
        if (notify && adapter.itemCount > selectedIndex) {
            onOrderTypeItemClickListener?.onItemClick(adapter.getItem(selectedIndex), selectedIndex)
            adapter.notifyDataSetChanged()
        }
    }

    fun setOnOrderTypeItemClickListener(listener: OnOrderTypeItemClickListener?) {
        onOrderTypeItemClickListener = listener
    }

    fun selectedItem(): String {
        return if (selectedIndex > -1 && adapter.itemCount > selectedIndex) {
            adapter.getItem(selectedIndex)
        } else ""
    }

    // Opens upwards when there is more room above the anchor than below it.
    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        val rootView = anchor.rootView
        val rootRect = Rect()
        val location = Rect()
        rootView.getGlobalVisibleRect(rootRect)
        anchor.getGlobalVisibleRect(location)
        // Free space in pixels between the anchor and the top and bottom of the window's visible
        // area.
        val top =location.top - rootRect.top
        val bottom =rootRect.bottom - location.bottom
        if (top > bottom) {
            animationStyle = R.style.dropdown_menu_up_anim_style
            this.rootView.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgRightUp)
            this.rootView.layoutParams = ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            // Measuring with 0 specs (UNSPECIFIED) gives the full height the list content asks
            // for.
            this.rootView.measure(0, 0)
            // Caps the popup to the space above, e.g. top 400 and content 600 give a height of
            // 400.
            val max = Math.min(top, this.rootView.measuredHeight)
            this.rootView.layoutParams.height = max
            // showAsDropDown places the popup below the anchor, so lifting it by its own height
            // plus the anchor's height puts its bottom at the anchor's top. yoff is subtracted, so
            // a positive value moves it further up, e.g. max 400, anchor 50 and yoff 10 give -460.
            super.showAsDropDown(anchor, xoff, -max - anchor.height - yoff)
        } else {
            animationStyle = R.style.dropdown_menu_anim_style
            this.rootView.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgRightDown)
            super.showAsDropDown(anchor, xoff, yoff)
        }
    }

    private inner class OrderTypeAdapter(val context: Context) : androidx.recyclerview.widget.RecyclerView.Adapter<OrderTypeAdapter.OrderTypeViewHolder>() {
        private val items = ArrayList<String>()

        override fun getItemCount(): Int {
            return items.size
        }

        fun getData() = items

        fun addAll(list: List<String>) {
            items.addAll(list)
        }

        fun clear() {
            items.clear()
        }

        fun getItem(position: Int): String = items[position]

        override fun onBindViewHolder(holder: OrderTypeViewHolder, position: Int) {
            val item = getItem(position)
            // Only the AL and AM order type texts can show the time marker, and only while either
            // BaseQuoteTime period checked below is in progress.
            val orderType = OrderType.AL.text() == item || OrderType.AM.text() == item
            val showTime = orderType && (BaseQuoteTime.isDuringHkPreCallAction2() || BaseQuoteTime.isDuringHkPostCallAction())
            holder.bind(item, showTime, selectedIndex == position)
            // Set on each bind so the click captures the position bound now.
            holder.itemView.setOnClickListener {
                // Goes through setSelection with notify on, so the listener fires and the rows
                // redraw before the popup dismisses.
                setSelection(position)
                dismiss()
                if (uploadStats) {
                    TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(),
                        AppBehaviorCons.Trade.getPlaceOrderAction(prefix, getItem(position)), false)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderTypeViewHolder {
            return OrderTypeViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.list_item_order_type_po, parent, false))
        }

        private inner class OrderTypeViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
            val textView: TextView = view.findViewById(R.id.text)
            val time: View = view.findViewById(R.id.time)

            fun bind(text: String, showTime: Boolean, selected: Boolean) {
                textView.text = text
                time.visibleOrGone(showTime)
                textView.isSelected = selected
            }
        }
    }

    interface OnOrderTypeItemClickListener {
        fun onItemClick(value: String, position: Int)
    }
}
