/*
 * A popup that lists every DateRangeType value in a vertical RecyclerView and hands the tapped
 * range to a listener. The inner adapter binds the rows and calls back into the popup's
 * setSelection, dismiss and listener, so the popup and adapter share the selection state.
 * showAsDropDown measures the free space above and below the anchor. It opens upward with a
 * clamped height when there is more room above, and downward otherwise.
 */
package com.quaroza.stock.bill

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
import base.stock.tiger.trade.data.omnibus.DateRangeType
import base.stock.tools.ResourceUtil
import com.quaroza.stock.ui.divider.SimpleItemDecoration

class BillDateRangePopupWindow(context: Context) : PopupWindow(context) {

    interface OnDateRangeSelectedListener {
        fun onItemSelected(range: DateRangeType)
    }

    /**
     * Inflated with a null parent, so no layout params are attached here. The upward branch of
     * showAsDropDown sets them explicitly before it measures.
     */
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.layout_order_type_pop_up_window, null)
    /**
     * Lazy, so the view is looked up the first time init touches it, which is after rootView has
     * been inflated.
     */
    private val typeListView: RecyclerView by lazy { rootView.findViewById<RecyclerView>(R.id.order_type_list_view) }
    /**
     * -1 means nothing is selected yet. Only setSelection writes this value.
     */
    private var selectedIndex = -1
    private val adapter: DateRangeAdapter
    private var onDateRangeSelectedListener: OnDateRangeSelectedListener? = null

    init {
        // A fully transparent background, so only rootView's own drawable, chosen in
        // showAsDropDown, is visible.
        setBackgroundDrawable(ColorDrawable(0x00000000))
        contentView = rootView
        isOutsideTouchable = true
        isTouchable = true
        // Focusable, so the popup takes key input such as back while it is shown.
        isFocusable = true
        animationStyle = R.style.dropdown_menu_anim_style
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        typeListView.layoutManager = manager
        val itemDecoration = SimpleItemDecoration(context,
                ResourceUtil.getDrawableResId(context, android.R.attr.listDivider))
        itemDecoration.setOrientation(manager.orientation)
        // Leaves out the divider after the last row.
        itemDecoration.setShowFooterDivider(false)
        typeListView.addItemDecoration(itemDecoration)

        adapter = DateRangeAdapter(context)
        typeListView.adapter = adapter
        // Fills the list with every enum value, in declaration order.
        setData(DateRangeType.values().toList())
    }

    private fun setData(list: List<DateRangeType>) {
        adapter.clear()
        adapter.addAll(list)
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns the adapter's backing list itself, not a copy, so changing it changes what the
     * adapter holds.
     */
    val dataList: ArrayList<DateRangeType>
        get() = adapter.getData()

    fun setSelection(index: Int) {
        setSelection(index, true)
    }

    /**
     * With notify false, only the index is stored. With notify true, the listener gets the item at
     * that index and every row is rebound. The index must then be within 0 until the item count,
     * or getItem throws IndexOutOfBoundsException.
     */
    fun setSelection(index: Int, notify: Boolean) {
        selectedIndex = index
        if (notify) {
            onDateRangeSelectedListener?.onItemSelected(adapter.getItem(index))
            adapter.notifyDataSetChanged()
        }
    }

    fun setOnDateRangeSelectedListener(listener: OnDateRangeSelectedListener?) {
        this.onDateRangeSelectedListener = listener
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        val decor = anchor.rootView
        val decorVisibleRect = Rect()
        val anchorVisibleRect = Rect()
        decor.getGlobalVisibleRect(decorVisibleRect)
        anchor.getGlobalVisibleRect(anchorVisibleRect)
        // Example: decor visible from 0 to 2000 and anchor from 1500 to 1600 give topSpace 1500
        // and bottomSpace 400, so the popup opens upward.
        val topSpace = anchorVisibleRect.top - decorVisibleRect.top
        val bottomSpace = decorVisibleRect.bottom - anchorVisibleRect.bottom
        // Open upwards when there is more room above the anchor than below it
        if (topSpace > bottomSpace) {
            animationStyle = R.style.dropdown_menu_up_anim_style
            rootView.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgRightUp)
            rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Measuring with UNSPECIFIED gives the list's natural height, with no limit.
            rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // The height is clamped to the room above the anchor. Example: natural height 800 and
            // topSpace 1500 give 800.
            val height = Math.min(topSpace, rootView.measuredHeight)
            rootView.layoutParams.height = height
            // showAsDropDown places the popup below the anchor's bottom by default, so shifting by
            // -height - anchor.height moves its bottom edge onto the anchor's top. Example: anchor
            // from 1500 to 1600, height 800 and yoff 0 give an offset of -900, so the popup spans
            // 700 to 1500. A positive yoff raises it further.
            super.showAsDropDown(anchor, xoff, -height - anchor.height - yoff)
        } else {
            animationStyle = R.style.dropdown_menu_anim_style
            rootView.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgRightDown)
            super.showAsDropDown(anchor, xoff, yoff)
        }
    }

    /**
     * Inner, so that it can reach the popup's setSelection, dismiss and listener.
     */
    private inner class DateRangeAdapter(val context: Context) : RecyclerView.Adapter<DateRangeAdapter.DateRangeViewHolder>() {

        private val items = ArrayList<DateRangeType>()

        /**
         * Hands out the live list and not a copy.
         */
        fun getData(): ArrayList<DateRangeType> {
            return items
        }

        fun addAll(list: List<DateRangeType>) {
            items.addAll(list)
        }

        fun clear() {
            items.clear()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun getItem(position: Int): DateRangeType {
            return items[position]
        }

        override fun onBindViewHolder(holder: DateRangeViewHolder, position: Int) {
            holder.bind(getItem(position))
            // A tap on the row goes through setSelection(position), which notifies the listener
            // and rebinds the rows, and then closes the popup.
            holder.itemView.setOnClickListener {
                setSelection(position)
                this@BillDateRangePopupWindow.dismiss()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateRangeViewHolder {
            val v = LayoutInflater.from(context).inflate(R.layout.list_item_order_type, parent, false)
            return DateRangeViewHolder(v)
        }

        private inner class DateRangeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val textView: TextView = view.findViewById(R.id.text)

            fun bind(orderRangeModel: DateRangeType) {
                textView.text = orderRangeModel.title
                // A tap on the text view closes the popup first and then passes the bound range
                // straight to the listener, without updating selectedIndex.
                textView.setOnClickListener {
                    dismiss()
                    onDateRangeSelectedListener?.onItemSelected(orderRangeModel)
                }
            }
        }
    }
}
