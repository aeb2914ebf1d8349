/*
 * Shows a popup list of shortcut order prices, each built from a latest price and one entry of
 * OnPriceShortcutItemClickListener.ratios, and places it above or below an anchor view depending
 * on which side has more room. update stores the target AdjustNumEditText and builds the formatted
 * price strings, which the inner adapter shows next to their ratio labels. The adapter uses the
 * same row index to read both the price list and the ratios, so both must keep the same order and
 * length. A click passes the stored edit text, the index and the price string to
 * onItemClickListener, marks the row selected and dismisses the popup.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.data.FutureUtils
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.invisible
import base.stock.tools.quickLazy
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.trade.ui.R

import com.quaroza.stock.ui.keyboard.OnPriceShortcutItemClickListener
import com.quaroza.stock.ui.keyboard.PriceShortcutCalculator
import com.quaroza.stock.ui.widget.AdjustNumEditText

import kotlin.math.roundToLong

/**
 * 功能：下单界面快捷键选择价格的弹窗
 */

class POPriceShortcutPopupWindow(context: Context) : PopupWindow(context) {

    private val rootView: View =
        LayoutInflater.from(context).inflate(R.layout.layout_prices_shortcut_popup_window, null)
    private val recyclerView: RecyclerView by quickLazy { rootView.findViewById<RecyclerView>(R.id.prices_shortcut_popup_recycler) }
    private val adapter: PriceShortcutAdapter by quickLazy { PriceShortcutAdapter(context) }

    init {
        contentView = rootView
        setBackgroundDrawable(ColorDrawable(0x00000000)) // 窗口背景透明

        // 设置好参数之后再show
        isOutsideTouchable = true // 触摸popupwindow外部，popupwindow消失。这个要求你的popupwindow要有背景图片才可以成功，如上
        isTouchable = true // 设置PopupWindow可触摸
        isFocusable = true // 设置PopupWindow可获取焦点
        animationStyle = R.style.dropdown_menu_anim_style
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        // Each time the list gains focus, the middle row is selected again and scrolled back into
        // place.
        recyclerView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                scrollToLatestPrice()
            }
        }
    }

    /**
     * An index in [0, itemCount) refreshes only that row. The default -1, or any index out of
     * range (for example 5 when there are 5 items), refreshes the whole list.
     */
    fun notifyDataSetChanged(index: Int = -1) {
        if (index >= 0 && index < (recyclerView.adapter?.itemCount ?: 0)) {
            recyclerView.adapter?.notifyItemChanged(index)
        } else {
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Holds the edit text from the latest update call. Row clicks reach the listener only while
     * this is non-null.
     */
    var ane: AdjustNumEditText? = null

    /**
     * Each ratio gives one price: latest × (1 + ratio), raised to ane.min if it falls below, then
     * snapped to whole step units and formatted. For example, ratio -0.02 on a latest price of
     * 10.00 gives 9.80 before snapping.
     */
    fun update(latestPrice: Double, ane: AdjustNumEditText) {
        this.ane = ane
        val prices = ArrayList<String>()
        OnPriceShortcutItemClickListener.ratios.forEach {
            var price = latestPrice * (1.0 + it.toDouble())
            // The floor is applied before rounding, so the snapped value can still differ from
            // ane.min by up to half a unit.
            if (price < ane.min) {
                price = ane.min
            }
            val step = ane.step
            // Rounds the price to a whole count of the step unit, increaseUnit for rising ratios and
            // reduceUnit otherwise. For example, latest 10.00 and ratio 0.01 give 10.10, and with a
            // unit of 0.05 that is 202 units.
            val unit = if (it.toDouble() > 0) step.increaseUnit else step.reduceUnit
            val newPriceUnitSize = (price / unit).roundToLong()
            val interestePrice = newPriceUnitSize * unit
            // The step is recomputed from the snapped price only when the edit text allows it. The
            // result is used only by the non-interest-future formatter.
            val finalStep = if (ane.isAdjustStepWhenPriceUpdate && ane.stepUpdater != null) ane.stepUpdater.updateStepByPrice(interestePrice) else step

            if (ane.isInterestFuture) {
                val p = FutureUtils.formatInterestFuturePrice(interestePrice, false)
                prices.add(p)
            } else {
                prices.add(PriceShortcutCalculator.format(interestePrice, false, !ane.isIgnoreStepWhenUpdate, ane.isDecimalByStep, finalStep))
            }
        }
        // Replacing the data clears any earlier click selection, because scrollToLatestPrice then
        // resets it to the middle row.
        adapter.updateData(prices)
        scrollToLatestPrice()
    }

    /**
     * Selects row itemCount/2 and aligns the row two above it with the top. For example, 7 items
     * select index 3 and put index 1 at the top. Setting selectedIndex already refreshes every
     * row.
     */
    private fun scrollToLatestPrice() {
        if (!adapter.isEmpty()) {
            adapter.selectedIndex = adapter.itemCount / 2
            recyclerView.scrollToPosition(adapter.selectedIndex - 2)
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            linearLayoutManager.scrollToPositionWithOffset(adapter.selectedIndex - 2, 0)
        }
    }

    /**
     * Is true before the first update and whenever ratios yields no prices.
     */
    fun isEmpty(): Boolean {
        return adapter.isEmpty()
    }

    /**
     * Compares the space above the anchor with the space below it, inside the root's visible rect.
     * The popup opens upward only when the space above is strictly larger. For example, root
     * 0..2000 and anchor 1500..1600 give 1500 above against 400 below, so it opens upward.
     */
    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        // 这里就可以计算出Activity的布局高度，和当前Item在屏幕可视区域的位置；
        // 判断当前Item的位置是偏上还是偏下，再调整PopupWindow的布局位置（即向上弹 还是向下弹）
        val rootView = anchor.rootView
        val rootRect = Rect()
        val anchorRect = Rect()
        rootView.getGlobalVisibleRect(rootRect)
        anchor.getGlobalVisibleRect(anchorRect)
        val willShowOnAnchorTop = anchorRect.top - rootRect.top > rootRect.bottom - anchorRect.bottom

        // 计算好位置之后，更改弹出的布局; 默认PopupWindow方向是向下弹出
        if (willShowOnAnchorTop) { // 向上弹出
            animationStyle = R.style.dropdown_menu_up_anim_style
            if (forceBackgroundArrowDown) {
                this.rootView.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgRightUp)
            } else {
                this.rootView.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgRightUp)
            }

            // Measuring with zero (UNSPECIFIED) specs gives the content's natural height. That
            // height is then capped to the space above the anchor. The y offset moves the popup
            // from below the anchor to above it, and a positive yoff lifts it further.
            this.rootView.measure(0, 0)
            val realHeight = (anchorRect.top - rootRect.top).coerceAtMost(this.rootView.measuredHeight)
            super.showAsDropDown(anchor, xoff, -realHeight - anchor.height - yoff, ANCHORED_GRAVITY)
            // The content has layout params only once shown, and showing replaces them, so the cap
            // is set here.
            this.rootView.layoutParams?.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = realHeight
            }
        } else {
            animationStyle = R.style.dropdown_menu_anim_style
            if (forceBackgroundArrowDown) {
                this.rootView.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgRightUp)
            } else {
                this.rootView.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgRightDown)
            }

            super.showAsDropDown(anchor, xoff, yoff, ANCHORED_GRAVITY)
        }

        // Once shown, the list is fixed at 200dp tall. If the list has no layout params yet,
        // nothing is changed.
        if (recyclerView.layoutParams == null || recyclerView.layoutParams.height != DensityUtil.dp2px(200f)) {
            recyclerView.layoutParams?.apply {
                this.height = DensityUtil.dp2px(200f)
            }
        }

        // Scrolls again after showing, so the selected row is placed within the final layout.
        scrollToLatestPrice()
    }

    /**
     * Receives the edit text, the row index and the displayed price string for each click that is
     * not filtered out.
     */
    var onItemClickListener: OnPriceShortcutItemClickListener? = null

    /**
     * Row position indexes both the prices list and OnPriceShortcutItemClickListener.ratios.
     */
    private inner class PriceShortcutAdapter(val context: Context) : RecyclerView.Adapter<PriceShortcutAdapter.PriceViewHolder>() {

        private val prices = ArrayList<String>()
        /**
         * -1 means no row is selected. Every assignment refreshes the whole list.
         */
        var selectedIndex: Int = -1
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Copies the given list into the adapter's own storage, so later changes to the caller's
         * list are not shown.
         */
        fun updateData(prices: List<String>) {
            this.prices.clear()
            this.prices.addAll(prices)
            notifyDataSetChanged()
        }

        fun isEmpty(): Boolean {
            return prices.isEmpty()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceViewHolder {
            return PriceViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_popup_price_shortcut, parent, false))
        }

        override fun getItemCount(): Int {
            return prices.size
        }

        override fun onBindViewHolder(holder: PriceViewHolder, position: Int) {
            holder.bind(position)
        }

        inner class PriceViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            val priceTextView: TextView = view.findViewById(R.id.prices_shortcut_popup_item_price)
            val ratioTextView: TextView = view.findViewById(R.id.prices_shortcut_popup_item_ratio)
            val selectedImageView: ImageView = view.findViewById(R.id.prices_shortcut_popup_item_selected)

            fun bind(index: Int) {
                priceTextView.text = prices[index]
                if (selectedIndex == index) {
                    selectedImageView.visible()
                } else {
                    selectedImageView.invisible()
                }
                // A ratio of exactly 0 shows the latest-price label in the theme's primary text
                // color. Any other ratio shows a signed percentage colored by ColorConfigs
                // according to its sign and value.
                ratioTextView.text = if (OnPriceShortcutItemClickListener.ratios[index].toDouble() == 0.0) context.getText(R.string.common_latest_price) else NumberUtil.doubleToSignPercentageString(OnPriceShortcutItemClickListener.ratios[index].toDouble())
                ratioTextView.setTextColor(if (OnPriceShortcutItemClickListener.ratios[index].toDouble() == 0.0) ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary) else ColorConfigs.getColor(OnPriceShortcutItemClickListener.ratios[index].toDouble()))
                // Clicks that come too quickly are dropped before the listener runs. The listener
                // is called before the selection changes and before the popup is dismissed.
                view.setOnClickListener {
                    if (ViewUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    ane?.let { onItemClickListener?.onItemClick(it, index, prices[index]) }
                    notifyItemChanged(selectedIndex) // 更新上一个被选中的
                    selectedIndex = index
                    notifyItemChanged(selectedIndex) // 更新当前选中
                    dismiss()
                }
            }
        }
    }

    /**
     * When true, downward popups use the same RightUp background that upward popups always use.
     * When false, downward popups use RightDown.
     */
    var forceBackgroundArrowDown = false

    private companion object {
        /**
         * START or TOP is the gravity passed to showAsDropDown in both directions.
         */
        @Suppress("DEPRECATION")
        const val ANCHORED_GRAVITY = Gravity.START or Gravity.TOP
    }

}
