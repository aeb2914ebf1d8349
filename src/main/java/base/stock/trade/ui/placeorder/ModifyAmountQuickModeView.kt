/*
 * Row of quick-amount controls for an order form: a trade-type label that opens a dropdown popup,
 * a count label and four fraction buttons. Clicks are forwarded through the nullable callback
 * properties, so the host sets those lambdas and fills the popup with setPopWinData. Picking a
 * popup item rewrites the label's text and colour. The is* getters then derive the current type by
 * comparing that label text with localized strings.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.trade.ui.MaxTradeTypePopupWindow
import base.stock.trade.ui.R

import kotlin.LazyThreadSafetyMode

class ModifyAmountQuickModeView @JvmOverloads constructor(context: Context, attrs:AttributeSet? = null) : LinearLayout(context, attrs) {
    private val maxTradeTypeLayout: FrameLayout by lazyFind(this, R.id.max_trade_layout)
    internal val maxTradeType: TextView by lazyFind(this, R.id.max_trade_type)
    private val tradeCount: AppCompatTextView by lazyFind(this, R.id.text_trade_count)
    private val quarterBuy: TextView by lazyFind(this, R.id.btn_one_fourth_count)
    private val aThirdBuy: TextView by lazyFind(this, R.id.btn_one_third_count)
    private val halfBuy: TextView by lazyFind(this, R.id.btn_half_count)
    private val allInBuy: TextView by lazyFind(this, R.id.btn_full_count)
    /**
     * The popup is built on first use, by either a label click or setPopWinData, without
     * synchronization. Its item listener updates the label before calling onMaxTradeTypeItemClick,
     * so the is* getters already reflect the new choice inside that callback.
     */
    private val maxTradeTypePopupWindow: MaxTradeTypePopupWindow by lazy(LazyThreadSafetyMode.NONE) {
        MaxTradeTypePopupWindow(context).apply {
            uploadStats = true
            setOnMaxTradeTypeItemClickListener(object : MaxTradeTypePopupWindow.OnMaxTradeTypeItemClickListener{
                override fun onItemClick(value: MaxTradeTypePopupWindow.TradeTypeData, position: Int) {
                    maxTradeType.text = value.text
                    maxTradeType.setTextColor(value.color)
                    onMaxTradeTypeItemClick?.invoke(value, position)
                }
            })
        }
    }

    /**
     * Invoked on every click of the type area, whether or not the popup was already showing; its
     * Boolean result is ignored here.
     */
    var trackMaxTypeClick: (() -> Boolean)? = null
    var onMaxTradeTypeItemClick: ((MaxTradeTypePopupWindow.TradeTypeData, Int) -> Unit)? = null
    var onPercentBtnClick: ((Double) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_place_order_modify_amount_quick_mode, this)

        maxTradeTypeLayout.setOnClickListener{
            if (!maxTradeTypePopupWindow.isShowing) {
                maxTradeTypePopupWindow.showAsDropDown(maxTradeType)
            }
            trackMaxTypeClick?.invoke()
        }
        // Each button sends a fixed number: 4.0, 3.0, 2.0 and 1.0 for the one-fourth, one-third,
        // half and full ids, so the value is the divisor of the chosen fraction.
        quarterBuy.setOnClickListener{
            onPercentBtnClick?.invoke(4.0)
        }
        aThirdBuy.setOnClickListener{
            onPercentBtnClick?.invoke(3.0)
        }
        halfBuy.setOnClickListener{
            onPercentBtnClick?.invoke(2.0)
        }
        allInBuy.setOnClickListener{
            onPercentBtnClick?.invoke(1.0)
        }
    }

    /**
     * The type is read from the label's displayed text, so these checks hold only while it matches
     * the localized string exactly.
     */
    val isSelling: Boolean
        get() = TextUtils.equals(maxTradeType.text.toString(), ResourceUtil.getString(R.string.mobile_comm_common_shortselling))

    val isBp: Boolean
        get() = TextUtils.equals(maxTradeType.text.toString(), ResourceUtil.getString(R.string.mobile_comm_common_bp))

    val isFinancing: Boolean
        get() = TextUtils.equals(maxTradeType.text.toString(), ResourceUtil.getString(R.string.common_financing))

    val isHolding: Boolean
        get() = TextUtils.equals(maxTradeType.text.toString(), ResourceUtil.getString(R.string.common_position_5))

    val isShortSelling: Boolean
        get() = TextUtils.equals(maxTradeType.text.toString(), ResourceUtil.getString(R.string.mobile_comm_common_shortselling))

    fun setTradeCount(text: String?) {
        tradeCount.text = text
    }

    fun getTradeTypeText(): String? {
        return maxTradeType.text?.toString()
    }

    /**
     * Null or empty data leaves the popup untouched. Any selIndex outside 1 until data.size
     * selects the first item; for example, the default -1, or 5 with three items, both select
     * index 0.
     */
    fun setPopWinData(data: List<MaxTradeTypePopupWindow.TradeTypeData>?,selIndex:Int = -1) {
        if (!data.isNullOrEmpty()) {
            maxTradeTypePopupWindow.setData(data)
            if (selIndex > 0 && selIndex < data.size) {
                maxTradeTypePopupWindow.setSelection(selIndex)
            }else{
                maxTradeTypePopupWindow.setSelection(0)//默认选择第一个
            }
        }
    }
}
