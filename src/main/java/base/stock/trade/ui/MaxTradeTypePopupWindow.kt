/*
 * Shows a drop-down list of trade types, each with its own text and colour, and keeps one selected
 * index whose row gets a check icon. Callers fill it with setData and receive choices through the
 * item-click listener. That listener fires both on a row tap and on setSelection, unless notify is
 * false. A tap selects the row, closes the popup and may record a tracking event. When shown, the
 * popup opens upward or downward, toward whichever side of the anchor has more room.
 */
package base.stock.trade.ui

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

import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.divider.SimpleItemDecoration

class MaxTradeTypePopupWindow(context: Context) : PopupWindow(context) {

    data class TradeTypeData(val text: String, val color: Int)

    interface OnMaxTradeTypeItemClickListener {
        fun onItemClick(value: TradeTypeData, position: Int)
    }

    var uploadStats = false
    /**
     * -1 means nothing is checked; any index outside the rows simply leaves every row unchecked
     * when binding.
     */
    private var selectedIndex = -1
    private var onMaxTradeTypeItemClickListener: OnMaxTradeTypeItemClickListener? = null

    private val rootView = LayoutInflater.from(context).inflate(R.layout.layout_max_trade_type_pop_win, null)
    /**
     * Resolved on first use inside init, which runs after rootView has been inflated.
     */
    private val orderTypeListView: RecyclerView by lazy { rootView.findViewById(R.id.order_type_list_view) }

    private val adapter: OrderTypeAdapter

    init {
        // hide the default background
        setBackgroundDrawable(ColorDrawable(0))
        contentView = rootView
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
        animationStyle = R.style.dropdown_menu_anim_style
        // Width is fixed rather than wrapped, so labels must fit it; English text gets the wider
        // value.
        width = DensityUtil.dp2px(if (LanguageUtil.isEnglish()) 160F else 139F)
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        orderTypeListView.layoutManager = layoutManager
        val itemDivider = SimpleItemDecoration(context, ResourceUtil.getDrawableResId(context, android.R.attr.listDivider))
        itemDivider.setOrientation(layoutManager.orientation)
        itemDivider.setShowFooterDivider(false)
        orderTypeListView.addItemDecoration(itemDivider)

        adapter = OrderTypeAdapter(context)
        orderTypeListView.adapter = adapter
    }

    /**
     * Replaces rather than appends rows; selectedIndex is kept, so an old index may now mark a
     * different item.
     */
    fun setData(list: List<TradeTypeData>) {
        adapter.clear()
        adapter.addAll(list)
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list, so edits by the caller change the rows without a refresh.
     */
    fun getDataList(): ArrayList<TradeTypeData> = adapter.getData()

    fun setSelection(index: Int) = setSelection(index, true)
    fun getSelectionIndex(): Int = selectedIndex

    /**
     * When notify is true the listener gets the item at index, so index must be a valid row or
     * getItem throws; rows are then rebound to move the check icon.
     */
    fun setSelection(index: Int, notify: Boolean) {
        selectedIndex = index
        if (notify) {
            onMaxTradeTypeItemClickListener?.onItemClick(adapter.getItem(index), selectedIndex)
            adapter.notifyDataSetChanged()
        }
    }

    fun setOnMaxTradeTypeItemClickListener(listener: OnMaxTradeTypeItemClickListener?) {
        this.onMaxTradeTypeItemClickListener = listener
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        val rootView: Rect?
        val displayFrame: Rect?
        with(anchor.rootView) {
            rootView = Rect()
            displayFrame = Rect()
            getGlobalVisibleRect(rootView)
        }
        anchor.getGlobalVisibleRect(displayFrame)
        // Free space above and below the anchor is measured within the window's root view using
        // global visible rectangles; the popup opens toward the larger side, and downward on a
        // tie.
        val heightAboveAnchor = displayFrame!!.top - rootView!!.top
        val heightBelowAnchor = rootView.bottom - displayFrame.bottom
        if (heightAboveAnchor > heightBelowAnchor) {
            animationStyle = R.style.dropdown_menu_left_up_anim_style
            contentView.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgLeftUp)
            contentView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // Measured without constraints to get the full list height, which is then capped at
            // the room above the anchor.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val realHeight = Math.min(heightAboveAnchor, contentView.measuredHeight)
            contentView.layoutParams.height = realHeight
            // The base call puts the popup top at the anchor bottom plus the y offset, so
            // subtracting popup height, anchor height and yoff leaves the popup bottom yoff above
            // the anchor top. Example: anchor 40 px, popup 300 px, yoff 3 gives an offset of -343.
            super.showAsDropDown(anchor, xoff, -realHeight - anchor.height - yoff)
        } else {
            animationStyle = R.style.dropdown_menu_left_anim_style
            contentView.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgLeftDown)
            super.showAsDropDown(anchor, xoff, yoff)
        }

    }

    /**
     * Inner class so rows can read the popup's selectedIndex and call back into setSelection and
     * dismiss.
     */
    private inner class OrderTypeAdapter(val context: Context) : RecyclerView.Adapter<OrderTypeAdapter.MaxTradeTypeViewHolder>() {

        private val data = ArrayList<TradeTypeData>()
        fun addAll(list: List<TradeTypeData>) {
            data.addAll(list)
        }
        fun clear() = data.clear()
        fun getData() = data

        override fun getItemCount(): Int = data.size
        fun getItem(position: Int) = data[position]

        override fun onBindViewHolder(holder: MaxTradeTypeViewHolder, position: Int) {
            // The checked state comes from the outer selectedIndex, so every selection change
            // needs notifyDataSetChanged to move the icon.
            holder.bind(getItem(position), selectedIndex == position)
            holder.itemView.setOnClickListener {
                // Uses the notifying overload, so the listener fires and the list is rebound
                // before the popup closes.
                this@MaxTradeTypePopupWindow.setSelection(position)
                this@MaxTradeTypePopupWindow.dismiss()
                // Tracking is sent only after uploadStats is set to true.
                if (uploadStats) {
                    // The tracked action name is derived from the tapped row's text.
                    TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(),
                            AppBehaviorCons.Trade.getPlaceOrderAction(getItem(position).text),false)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaxTradeTypeViewHolder = MaxTradeTypeViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_max_trade_type, parent, false))

        inner class MaxTradeTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val textView: TextView = view.findViewById(R.id.text)

            fun bind(text: TradeTypeData, selected: Boolean) {
                textView.text = text.text
                textView.setTextColor(text.color)
                // The check mark goes in the end (right) drawable slot; 0 clears it for unselected
                // rows.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        if (selected) ResourceUtil.getDrawableResId(textView.context, R.attr.icCheckMark) else 0, 0)
            }
        }
    }
}
