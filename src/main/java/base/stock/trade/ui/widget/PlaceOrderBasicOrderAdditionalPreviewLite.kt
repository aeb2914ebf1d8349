/*
 * Shows a compact read-only preview of the take-profit and stop-loss orders attached to an order
 * as OCA legs. setData takes the first limit order as the profit leg and the first stop or
 * stop-limit order as the loss leg. It fills in each section's action label and prices, and hides
 * any section whose leg is missing.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import base.stock.data.Currency
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R

import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.stock.ui.widget.LeftRightTextView
import com.quaroza.stock.utils.formatCurrency

class PlaceOrderBasicOrderAdditionalPreviewLite @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    private val vLayoutProfit by lazyFind<ViewGroup>(R.id.layout_profit)
    private val vProfitAction by lazyFind<LeftRightTextView>(R.id.profit_action)
    private val vProfitTriggerPrice by lazyFind<LeftRightTextView>(R.id.profit_trigger_price)

    private val vLayoutLoss by lazyFind<ViewGroup>(R.id.layout_loss)
    private val vLossAction by lazyFind<LeftRightTextView>(R.id.loss_action)
    private val vLossTriggerPrice by lazyFind<LeftRightTextView>(R.id.loss_trigger_price)
    private val vLossLmtPrice by lazyFind<LeftRightTextView>(R.id.loss_lmt_price)

    /**
     * The separator is shown only when both a profit leg and a loss leg are present.
     */
    private val vOr by lazyFind<View>(R.id.or)

    /**
     * Inflates the layout into this view, so the lazily found child views exist when setData first
     * reads them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_place_order_basic_order_additional_preview_lite, this)
    }

    fun setData(order: Order?) {
        // A null order and an order with a null or empty attached list both hide the whole
        // preview.
        if (order?.attachedOcaOrders.isNullOrEmpty()) {
            // 数据为空
            gone()
        } else {
            visible()

            // Asserting non-null is sound here because the empty check above has already failed.
            order!!

            // Only the first match of each kind is shown. For example, legs [LMT, STP_LMT, LMT]
            // show the first LMT as profit and the STP_LMT as loss. A leg of any other type is
            // never shown.
            val profitOrder = order.attachedOcaOrders?.firstOrNull { it.getType() == OrderType.LMT }
            val lossOrder = order.attachedOcaOrders?.firstOrNull { it.getType() == OrderType.STP || it.getType() == OrderType.STP_LMT }

            if (profitOrder != null) {
                vLayoutProfit.visible()
                vProfitAction.setTextLeft(getActionName(profitOrder))
                val currency = Currency.getCurrencyByName(profitOrder.currency)
                // Prices come from the originally entered values, formatted in the leg's own
                // currency.
                vProfitTriggerPrice.setTextRight(profitOrder.limitPriceOriginInput.formatCurrency(currency))
            } else {
                vLayoutProfit.gone()
            }

            if (lossOrder != null) {
                vLayoutLoss.visible()
                vLossAction.setTextLeft(getActionName(lossOrder))
                val currency = Currency.getCurrencyByName(lossOrder.currency)
                vLossTriggerPrice.setTextRight(lossOrder.stopPriceOriginInput.formatCurrency(currency))
                vLossLmtPrice.setTextRight(lossOrder.limitPriceOriginInput.formatCurrency(currency))
                // The limit row appears only when the loss leg carries a limit price, so a plain
                // STP leg shows just its trigger price.
                vLossLmtPrice.visibleOrGone(lossOrder.hasLimitPrice())
            } else {
                vLayoutLoss.gone()
            }

            vOr.visibleOrGone(profitOrder != null && lossOrder != null)

        }
    }

    /**
     * Builds the label from the orientation's display name plus the option right for options, or
     * plus the symbol otherwise.
     */
    private fun getActionName(order : Order) : String {
        return if (order.isOption) {
            order.orientation?.displayName + " " + order.right?.name
        } else {
            order.orientation?.displayName + " " + order.pureSymbol
        }
    }

}
