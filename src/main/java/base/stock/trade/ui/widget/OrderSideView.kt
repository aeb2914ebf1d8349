/*
 * A two-button buy/sell selector for an order form, with each button wrapped in a SideHoler that
 * owns its background, label, arrow and click handling. The single selected value is orderSide.
 * setOrderSide stores it, refreshes both holders and then notifies the listener. setOrderSides
 * limits which sides are offered, and a sell button with two or more choices shows an arrow that
 * opens a dropdown. setEnabled and showStrikeThruText set shared flags that every holder reads
 * when it refreshes.
 */
package base.stock.trade.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.ImageViewCompat

import base.stock.data.config.ColorConfigs
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.invisible
import base.stock.tools.isVisible
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R

import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.utils.ImpressionExposure
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.DropdownPopupWindow

/**
 * Clicks on the view itself only show a toast, and only while toastStrikeThruText is set; choosing
 * a side happens through each holder's own click listener.
 */
class OrderSideView : LinearLayout {
    private val sideHolderBuy: SideHoler
    private val sideHolderSell: SideHoler
    private val sideHolders: List<SideHoler>

    private var showStrikeThruText = false
    private var toastStrikeThruText = false
    /**
     * The setter copies the old value into orderSidePre before overwriting, so every assignment,
     * including a repeat of the same value, moves the previous side into orderSidePre.
     */
    private var orderSide: OrderSide = OrderSide.BUY
        set(value) {
            orderSidePre = field
            field = value
        }
    /**
     * Read-only outside the class; it holds the side that was selected before the latest
     * assignment to orderSide.
     */
    var orderSidePre: OrderSide = OrderSide.BUY
        private set

    /**
     * Every holder copies this flag into its button's clickability in updateBtnClickable.
     */
    private var switchEnabled = true

    /**
     * When this is empty, the toast falls back to the generic not-supported string.
     */
    private var strikeThruText: String = ""
    //--------------------------------外部接口参数----------------------------
    private var onOrderSideSelectedListener: OnOrderSideSelectedListener? = null


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The holders must be built after inflate, because their init looks up child views and sets
     * backgrounds, colours and click listeners on them.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        orientation = HORIZONTAL
        inflate(context, R.layout.view_order_side, this)
        sideHolderBuy = SideHoler(
            findViewById(R.id.side_buy),
            findViewById(R.id.side_buy_text),
            findViewById(R.id.side_buy_arrow),
            OrderOrientation.BUY
        )
        sideHolderSell = SideHoler(
            findViewById(R.id.side_sell),
            findViewById(R.id.side_sell_text),
            findViewById(R.id.side_sell_arrow),
            OrderOrientation.SELL
        )
        sideHolders = listOf(sideHolderBuy, sideHolderSell)

        setOnClickListener {
            if (toastStrikeThruText) {
                Toasts.show(if (strikeThruText.isEmpty()) ResourceUtil.getString(R.string.common_not_supported) else strikeThruText)
            }
        }

        // force is required because orderSide already starts as BUY, so the early return would
        // otherwise skip updateSide and leave both buttons unselected and without labels.
        setOrderSide(OrderSide.BUY, force = true)
    }

    /**
     * Builds a per-orientation selected/unselected background whose corner radii round only the
     * outer corners, so the two buttons read as one pill shape.
     */
    private fun getBackground(orientation: OrderOrientation): Drawable {
        val ssDrawable = StateListDrawable()
        val r = DensityUtil.dp2px(4f).toFloat()
        val rArray: FloatArray
        if (orientation == OrderOrientation.BUY) {
            // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // BUY rounds the left corners and SELL rounds the right. With a density of 2, for
            // example, r is 8px.
            rArray = floatArrayOf(r, r, 0f, 0f, 0f, 0f, r, r)
        } else {
            rArray = floatArrayOf(0f, 0f, r, r, r, r, 0f, 0f)
        }
        val selectDrawable = GradientDrawable()
        selectDrawable.setColor(ColorConfigs.getColor(orientation.sign().toDouble()))
        selectDrawable.cornerRadii = rArray
        val unselectDrawable = GradientDrawable()
        unselectDrawable.setColor(ResourceUtil.getColorFromTheme(context, R.attr.colorA0))
        unselectDrawable.cornerRadii = rArray
        ssDrawable.addState(intArrayOf(android.R.attr.state_selected), selectDrawable)
        ssDrawable.addState(intArrayOf(-android.R.attr.state_selected), unselectDrawable)
        return ssDrawable
    }

    /**
     * ColorStateList takes the first state set that matches, so selected must come first and maps
     * to white.
     */
    private fun getTextColor(): ColorStateList {
        val textColors = intArrayOf(Color.WHITE, ResourceUtil.getColorFromTheme(context, R.attr.colorB1))
        val textStates = arrayOfNulls<IntArray>(2)
        textStates[0] = intArrayOf(android.R.attr.state_selected)
        // 其余状态
        textStates[1] = IntArray(1)
        return ColorStateList(textStates, textColors)
    }

    /**
     * Holders are reset before setOrderSide so that updateSide rebuilds the labels from default
     * sides. The forced call also notifies the listener with byHand false.
     */
    fun reset() {
        orderSide = OrderSide.BUY
        orderSidePre = OrderSide.BUY
        sideHolders.forEach { it.reset() }
        setOrderSide(orderSide, force = true)
        setOrderSides(null)
        isEnabled = false
        showStrikeThruText(false, false, "")
    }

    /**
     * 设置下单方向
     * byHand 是否是手动客户切换买卖方向
     */
    fun setOrderSide(orderSide: OrderSide, byHand: Boolean = false, force: Boolean = false) {
        // force lets a caller re-apply the same side so that the holders redraw and the listener
        // is notified again.
        if (this.orderSide == orderSide && !force) {
            //如果方向没有变化 则直接返回并不进行后续操作
            return
        }
        this@OrderSideView.orderSide = orderSide
        sideHolders.forEach {
            it.updateSide()
        }
        // The listener runs after both holders have refreshed, so it sees an up-to-date view.
        onOrderSideSelectedListener?.onOrderSideSelected(this, orderSide, byHand)

        // Tracking fires only for a user-initiated switch to CDP_SELL, and only when a non-empty
        // page name is found.
        if (byHand) {
            queryTrackPage()?.let {
                if (it.isNotEmpty() && orderSide == OrderSide.CDP_SELL) {
                    TrackUtils.onActionClick(it, "CDP Sell按钮")
                }
            }
        }
    }

    fun getOrderSide() = orderSide

    /**
     * 设置下单方向，只有买卖，空卖多买 此接口不生效
     */
    fun setOrderOrientation(orientation: OrderOrientation) {
        // This maps to the default side for the orientation, so it can replace a non-default sell
        // side already in use with the default one.
        val side = OrderSide.from(orientation)
        setOrderSide(side)
    }

    fun getOrderOrientation() = orderSide.orientation

    /**
     * 设置多个方向，支持 买、卖、空卖
     */
    fun setOrderSides(orderSideSells: List<OrderSide>?) {
        // Only a sell-side selection can become invalid here. For example, if CDP_SELL is selected
        // and the new list is [SELL, CDP_SELL], it is kept, while a null or empty list reverts it
        // to the default sell side.
        if (orderSide.orientation == OrderOrientation.SELL) {
            val side = reviseSide(orderSide, OrderOrientation.SELL, orderSideSells)
            if (side != null) {
                setOrderSide(side)
            }
        }
        // Both buttons are made visible first so that a button hidden by an earlier list comes
        // back when a later list allows it again.
        sideHolderBuy.vSide.visibility = View.VISIBLE
        sideHolderSell.vSide.visibility = View.VISIBLE
        if (orderSideSells != null && !orderSideSells.contains(OrderSide.BUY)) {
            //不存在买方向 则不显示买的按钮
            sideHolderBuy.vSide.invisible()
        }

        if (orderSideSells != null && !orderSideSells.contains(OrderSide.SELL)) {
            //不存在卖方向 则不显示卖的按钮
            sideHolderSell.vSide.invisible()
        }
        // Only the sell holder receives the list, so the buy holder's sides stay null and this
        // method never shows its arrow.
        sideHolderSell.setOrderSides(orderSideSells)
    }

    /**
     * 如果传入的side 不合规则，则要重新定义一个side
     * 传入的sides 全部是买或者卖的side
     */
    private fun reviseSide(
        side: OrderSide,
        sidesOrientation: OrderOrientation,
        sides: List<OrderSide>?
    ): OrderSide? {
        // Returns null to mean "keep the current side", and otherwise returns the replacement. A
        // side whose orientation differs from the list's orientation is never revised.
        if (side.orientation != sidesOrientation) {
            //传入的sides与传入的方向不一致，不处理
            return null
        }
        //旧的与新的方向一致
        if (sides.isNullOrEmpty()) {
            return if (side == OrderSide.from(sidesOrientation)) {
                null
            } else OrderSide.from(sidesOrientation)
        }
        //如果新的可供选择的方向包括之前选择的
        return if (sides.contains(side)) {
            null
        } else {
            // sides is known to be non-empty at this point, so first() cannot throw.
            sides.first()
        }
    }

    private fun showOrderSides(sideHoler: SideHoler) {
        val sides = sideHoler.sides
        // Without choices no dropdown is built, so a tap does nothing.
        if (sides.isNullOrEmpty()) {
            return
        }
        DropdownPopupWindow(context).apply {
            setTickMode(true)
            setShowLine(true)
            val datas = sides.mapTo(ArrayList(sides.size)) {
                DropdownPopupWindow.ItemData(title = it.displayName)
            }
            // The preselected index is the holder's current side; indexOf returns -1 if that side
            // is missing from the list.
            setData(datas, sides.indexOf(sideHoler.side))
            setOnDropdownItemClickListener {
                // datas is built in the same order as sides, so an item's position in datas gives
                // the matching OrderSide.
                setOrderSide(sides[datas.indexOf(it)], byHand = true)
            }
            setOnDismissListener {
                sideHoler.vSideArrow.rotation = 0f
            }
            // The arrow is flipped while the popup is open and put back by the dismiss listener
            // above.
            sideHoler.vSideArrow.rotation = 180f
            showAsDropDown(sideHoler.vSide)

            // An impression is logged each time a dropdown that offers CDP_SELL is shown.
            queryTrackPage()?.let {
                if (it.isNotEmpty() && sides.contains(OrderSide.CDP_SELL)) {
                    TrackUtils.onImpressionExposure(ImpressionExposure(it, "CDP Sell页面"))
                }
            }
        }
    }

    /**
     * This only records the flag and pushes it to the buttons' clickability.
     */
    override fun setEnabled(enabled: Boolean) {
        switchEnabled = enabled
        updateBtnClickable()
    }

    private fun updateBtnClickable() {
        sideHolders.forEach {
            it.updateBtnClickable()
        }
    }

    /**
     * toast defaults to show, so a single argument both draws the strike-through and enables the
     * toast.
     */
    fun showStrikeThruText(show: Boolean, toast: Boolean = show, text: String = "") {
        showStrikeThruText = show
        toastStrikeThruText = toast
        strikeThruText = text
        sideHolders.forEach {
            it.updateStrikeThruText()
        }
    }

    fun interface OnOrderSideSelectedListener {
        /**
         * @param byHand 是否是按钮点击触发的
         */
        fun onOrderSideSelected(view: OrderSideView, orderSide: OrderSide, byHand: Boolean)
    }

    //--------------------------------外部接口-----------------------------
    fun setOnOrderSideSelectedListener(listener: OnOrderSideSelectedListener?) {
        onOrderSideSelectedListener = listener
    }

    /**
     * 方向按钮的holder
     */
    private inner class SideHoler(
        val vSide: View,
        val vSideText: TextView,
        val vSideArrow: ImageView,
        val orientation: OrderOrientation
    ) : View.OnClickListener {
        /**
         * Only the sell holder is ever given a list, through setOrderSides. The arrow appears when
         * the list has two or more entries.
         */
        var sides: List<OrderSide>? = null
        /**
         * The side this button stands for. It is remembered while the button is unselected, so
         * clicking the button again restores it.
         */
        var side: OrderSide = OrderSide.from(orientation)

        init {
            //初始化
            vSide.background = getBackground(orientation)
            vSideText.setTextColor(getTextColor())
            ImageViewCompat.setImageTintList(vSideArrow, getTextColor())
            vSide.setOnClickListener(this)
        }

        fun reset() {
            side = OrderSide.from(orientation)
            sides = null
        }

        /**
         * 更新按钮的显示
         */
        fun updateSide() {
            // The selected button takes the current orderSide, while the other button keeps its
            // last side so that its label still shows that side.
            if (orderSide.orientation == orientation) {
                side = orderSide
                vSide.isSelected = true
            } else {
                vSide.isSelected = false
            }
            vSideText.text = side.displayName

            updateStrikeThruText()
        }

        fun setOrderSides(sides: List<OrderSide>?) {
            this.sides = sides
            // visibleOrGone receives true only when there are at least two choices.
            vSideArrow.visibleOrGone(sides != null && sides.size >= 2)
            // updateSide runs only when reviseSide chose a replacement, so an unchanged side
            // causes no redraw.
            val side = reviseSide(side, orientation, sides)
            if (side != null) {
                this.side = side
                updateSide()
            }
        }

        fun updateBtnClickable() {
            vSide.isClickable = switchEnabled
        }

        /**
         * 更新是否绘制删除线
         */
        fun updateStrikeThruText() {
            //绘制删除线的先决条件是 showStrikeThruText = true 且 orderSide的方向与按钮方向真正相反
            val strike = showStrikeThruText && orderSide.orientation != orientation
            // The strike-through marks only the button opposite the selected orientation. The flag
            // is added or removed with bit operations so that other paint flags are kept.
            if (strike) {
                //需要绘制删除线
                vSideText.paintFlags = vSideText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                //不需要绘制
                vSideText.paintFlags = vSideText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        }

        override fun onClick(v: View) {
            // Tapping the already-selected button opens the dropdown when its arrow shows.
            // Otherwise the tap selects this button's remembered side.
            if (orderSide == side && vSideArrow.isVisible()) {
                showOrderSides(this)
                return
            }
            setOrderSide(side, byHand = true)
        }
    }

    /**
     * Walks the ContextWrapper chain, applying unwrapTigerContext at each step, until it finds an
     * Activity. It returns null when it reaches a context that is neither an Activity nor a
     * wrapper.
     */
    private fun queryTrackPage(): String? {
        var context: Context? = context.unwrapTigerContext()
        var activity: Activity? = null
        while (context != null) {
            if (context is Activity) {
                activity = context
                break
            }
            if (context is ContextWrapper) {
                context = context.baseContext?.unwrapTigerContext()
            } else {
                break
            }
        }
        activity?.let {
            return TrackPageUtils.getPageName(it)
        }
        return null
    }
}
