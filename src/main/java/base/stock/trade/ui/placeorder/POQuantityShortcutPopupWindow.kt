/*
 * Shows a full-width popup with a four-column grid of quantity shortcuts and an editor trigger,
 * placed below its anchor or flipped above it when it does not fit. Callers fill it with
 * updateData, set ane, quantityShortcutType and the listeners, then call showAsDropDown. Tapping a
 * quantity reports ane, the index and the value to onItemClickListener; tapping the editor calls
 * onEditorClickListener. Both taps dismiss the popup. quantityShortcutType decides whether values
 * are drawn as decimals or truncated whole numbers.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.trade.ui.R
import base.stock.tools.quickLazy
import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.view.StatusBarUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.stock.ui.widget.AdjustNumEditText

/**
 * When useArrowBackground is false the root keeps its layout background; when true, an up or down
 * arrow background is set to match the direction shown.
 */
class POQuantityShortcutPopupWindow(context: Context, private val useArrowBackground: Boolean = true) : PopupWindow(context) {

    interface OnEditorClickListener {
        fun onClick(view: View)
    }

    interface OnQuantityShortcutItemListener {
        fun onItemClick(view: AdjustNumEditText?, position: Int, quantity: Float)
    }

    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.layout_quantities_shortcut_popup_window, null)
    private val editorTrigger: TextView by quickLazy { rootView.findViewById(R.id.quantities_shortcut_popup_editor) }
    private val recyclerView: RecyclerView by quickLazy { rootView.findViewById(R.id.quantities_shortcut_popup_recycler) }
    private val adapter: QuantityShortcutAdapter by quickLazy { QuantityShortcutAdapter(context) }

    init {
        contentView = rootView
        // A non-null transparent background plus isOutsideTouchable lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Four columns, filled row by row, so eight quantities make two rows.
        recyclerView.layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        // The listener may be null; the popup is dismissed whether or not one is set.
        editorTrigger.setOnClickListener {
            onEditorClickListener?.onClick(it)
            dismiss()
        }
        // With clipping off, the window may be placed partly past the screen edges, which the
        // above-anchor offset can require.
        isClippingEnabled = false
    }

    /**
     * ane is never read here except to hand it back unchanged in onItemClick.
     */
    var ane: AdjustNumEditText? = null
    var quantityShortcutType: QuantityShortcutType? = null

    var onEditorClickListener: OnEditorClickListener? = null

    var onItemClickListener: OnQuantityShortcutItemListener? = null

    /**
     * An index inside 0 until itemCount refreshes that one cell; the default -1 or an out-of-range
     * index, such as 5 with 4 items, refreshes everything.
     */
    fun notifyDataSetChanged(index: Int = -1) {
        if (index in 0 until (recyclerView.adapter?.itemCount ?: 0)) {
            recyclerView.adapter?.notifyItemChanged(index)
        } else {
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private inner class QuantityShortcutAdapter(val context: Context) : RecyclerView.Adapter<QuantityShortcutAdapter.QuantityViewHolder>() {

        private val quantities: MutableList<Float> = mutableListOf()

        fun updateData(quantities: List<Float>) {
            with(this.quantities) {
                clear()
                addAll(quantities)
            }
            notifyDataSetChanged()
        }

        fun isEmpty(): Boolean = quantities.isEmpty()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuantityViewHolder {
            return QuantityViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_popup_quantity_shortcut, parent, false))
        }

        override fun getItemCount(): Int = quantities.size

        override fun onBindViewHolder(holder: QuantityViewHolder, position: Int) {
            holder.bind(position)
        }

        inner class QuantityViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val textView: TextView = view.findViewById(R.id.quantities_shortcut_popup_item)

            /**
             * DIGI keeps the fraction, so 0.5 shows as "0.5"; any other type truncates through
             * toLong, so 100.0 shows "100" and 2.7 shows "2".
             */
            fun bind(index: Int) {
                if (quantityShortcutType == QuantityShortcutType.DIGI) {
                    textView.text = quantities[index].toString()
                } else {
                    textView.text = quantities[index].toLong().toString()
                }
                textView.setOnClickListener {
                    // Rapid repeat taps are dropped by the fast-click check before the callback or
                    // dismiss runs.
                    if (ViewUtil.isFastClick()) return@setOnClickListener
                    onItemClickListener?.onItemClick(ane, index, quantities[index])
                    dismiss()
                }
            }
        }
    }

    /**
     * The root is measured only while its measured height is still zero, at exactly screen width
     * and at most screen height. Later shows reuse that first height, and the down-arrow
     * background is set before measuring so the size includes it.
     */
    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // 测量
        if (rootView.measuredHeight <= 0) {
            if (useArrowBackground) {
                rootView.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgRightDown)
            }
            rootView.measure(View.MeasureSpec.makeMeasureSpec(AndroidUtil.getScreenWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(AndroidUtil.getScreenHeight(), View.MeasureSpec.AT_MOST))
        }
        val contentViewHeight = rootView.measuredHeight
        val arrowViewHeight = anchor.measuredHeight
        // Example: screen height 2000, anchor top 1500, anchor height 100 and status bar 60 give
        // 400 + 60 = 460. Content of 500 exceeds this, so the popup opens upward.
        val availableHeightBelowAnchor = AndroidUtil.getScreenHeight() - location[1] - anchor.measuredHeight
        val availableHeight = availableHeightBelowAnchor + StatusBarUtil.getStatusBarHeight(rootView.context)
        if (contentViewHeight > availableHeight) {
            // 上方显示
            animationStyle = R.style.dropdown_menu_up_anim_style
            if (useArrowBackground) {
                rootView.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgRightUp)
            }
            // Dropdown placement starts at the anchor's bottom, so shifting by content plus anchor
            // height puts the popup's bottom at the anchor's top. A positive yoff lifts it further
            // up.
            super.showAsDropDown(anchor, xoff, -contentViewHeight - arrowViewHeight - yoff)
        } else {
            // 下方显示
            animationStyle = R.style.dropdown_menu_anim_style
            if (useArrowBackground) {
                rootView.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgRightDown)
            }
            super.showAsDropDown(anchor, xoff, yoff)
        }
    }

    /**
     * Replaces all quantities and refreshes the whole grid.
     */
    fun updateData(quantities: List<Float>) = adapter.updateData(quantities)

    fun isEmpty(): Boolean = adapter.isEmpty()
}
