/*
 * On each take-profit trigger edit, posts three steps to run after the current callback, in this
 * order: validation, a tips refresh, and a BasicProfit max-discount-card request.
 */
package base.stock.trade.ui.widget

import android.text.Editable

import base.stock.tiger.trade.data.omnibus.CouponOrderType

import com.quaroza.stock.utils.NonRecursiveTextWatcher

internal class PlaceOrderBasicOrderAdditionalOmnibusTakeProfitTriggerWatcher(private val omnibus : PlaceOrderBasicOrderAdditionalOmnibus) : NonRecursiveTextWatcher() {

    override fun onTextChanged(s: Editable) {
        // The whole update is skipped while the omnibus has no order type.
        if (null == omnibus.orderType) return
        omnibus.adjustTakeProfitTrigger.post {
            omnibus.checkTriggerPriceInputError(omnibus.adjustTakeProfitTrigger, isStopLoss = false)
            omnibus.updateTakeProfitTips()
            omnibus.sendGetMaxDiscountCardMsg(CouponOrderType.BasicProfit)
        }
    }
}
