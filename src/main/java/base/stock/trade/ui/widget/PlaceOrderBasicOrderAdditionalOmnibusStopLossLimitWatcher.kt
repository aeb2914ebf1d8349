/*
 * Revalidates the stop-loss limit price on each text change, then asks the omnibus to send a
 * BasicLoss max-discount-card request.
 */
package base.stock.trade.ui.widget

import android.text.Editable

import base.stock.tiger.trade.data.omnibus.CouponOrderType

import com.quaroza.stock.utils.NonRecursiveTextWatcher

internal class PlaceOrderBasicOrderAdditionalOmnibusStopLossLimitWatcher(private val omnibus : PlaceOrderBasicOrderAdditionalOmnibus) : NonRecursiveTextWatcher() {

    override fun onTextChanged(s: Editable) {
        // Edits are ignored while the omnibus has no order type.
        if (null == omnibus.orderType) return
        omnibus.checkStopLossLimitInputError()
        omnibus.sendGetMaxDiscountCardMsg(CouponOrderType.BasicLoss)
    }
}
