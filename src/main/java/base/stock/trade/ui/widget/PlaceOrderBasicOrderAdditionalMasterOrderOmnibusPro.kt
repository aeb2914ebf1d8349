package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import base.stock.tools.NumberUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.trade.ui.R

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.widget.LeftRightTextView

/**
 * Summary of the master order shown above the omnibus take-profit/stop-loss section of the Pro
 * place-order page: its order type, trigger price, limit price and quantity. A value still empty
 * in the order form is passed as null and shown as "--". Prices are formatted with the decimal
 * count of the price field's step.
 */
class PlaceOrderBasicOrderAdditionalMasterOrderOmnibusPro @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val vOrderType = newRow(R.string.common_master_order)
    private val vTriggerPrice = newRow(R.string.common_trigger_price)
    private val vLimitPrice = newRow(R.string.common_limit_price)
    private val vQuantity = newRow(R.string.common_quantity)

    init {
        orientation = VERTICAL
        clearContent()
    }

    private fun newRow(labelRes: Int) = LeftRightTextView(context).also {
        it.setTextLeft(labelRes)
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setContentForLimitOrder(contract: IBContract, limitPrice: Double?, quantity: Double?, limitStep: Int) {
        show(OrderType.LMT, null, formatPrice(limitPrice, limitStep), quantity)
    }

    fun setContentForMarketOrder(quantity: Double?) {
        show(OrderType.MKT, null, null, quantity)
    }

    fun setContentForStopLossOrder(contract: IBContract, stopPrice: Double?, quantity: Double?, stopStep: Int) {
        show(OrderType.STP, formatPrice(stopPrice, stopStep), null, quantity)
    }

    fun setContentForStopLimitOrder(contract: IBContract, stopPrice: Double?, limitPrice: Double?, quantity: Double?,
                                    stopStep: Int, limitStep: Int) {
        show(OrderType.STP_LMT, formatPrice(stopPrice, stopStep), formatPrice(limitPrice, limitStep), quantity)
    }

    /**
     * A conditional order that executes at market has no limit price row.
     */
    fun setContentForConditionalOrder(contract: IBContract, isMarket: Boolean, conditionPrice: Double?,
                                      limitPrice: Double?, quantity: Double?, conditionStep: Int, limitStep: Int) {
        show(OrderType.CONDITION, formatPrice(conditionPrice, conditionStep),
            if (isMarket) null else formatPrice(limitPrice, limitStep), quantity)
    }

    /**
     * Hides every row; used for order types that have no summary.
     */
    fun clearContent() {
        for (i in 0 until childCount) {
            getChildAt(i).gone()
        }
    }

    /**
     * A null price text hides its row; a null quantity shows "--".
     */
    private fun show(type: OrderType, triggerPrice: String?, limitPrice: String?, quantity: Double?) {
        vOrderType.visible()
        vOrderType.setTextRight(type.getDisplayName(true))
        setRow(vTriggerPrice, triggerPrice)
        setRow(vLimitPrice, limitPrice)
        vQuantity.visible()
        vQuantity.setTextRight(quantity?.let { NumberUtil.formatNumber(it, true) } ?: EMPTY)
    }

    private fun setRow(row: LeftRightTextView, text: String?) {
        if (text == null) {
            row.gone()
        } else {
            row.visible()
            row.setTextRight(text)
        }
    }

    /**
     * A row is shown for the price even when the field is still empty, so null gives "--".
     */
    private fun formatPrice(price: Double?, decimals: Int): String =
        price?.let { NumberUtil.formatPrice(it, decimals) } ?: EMPTY

    private companion object {
        const val EMPTY = "--"
    }
}
