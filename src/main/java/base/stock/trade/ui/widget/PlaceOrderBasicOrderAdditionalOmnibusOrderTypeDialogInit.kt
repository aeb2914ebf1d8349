/*
 * Builds a new order-type selection dialog in its omnibus-additional mode from the stored context
 * on every invoke, so whoever holds this Function0 decides when, and how often, a dialog is
 * created.
 */
package base.stock.trade.ui.widget

import android.content.Context

import base.stock.trade.ui.placeorder.PlaceOrderSelectOrderTypeDialog

import com.quaroza.kernel.data.trade.OrderType

private class PlaceOrderBasicOrderAdditionalOmnibusOrderTypeDialogInit(private val context: Context) :
        Function0<PlaceOrderSelectOrderTypeDialog<OrderType>> {

    override fun invoke(): PlaceOrderSelectOrderTypeDialog<OrderType> {
        return PlaceOrderSelectOrderTypeDialog(context, isOmnibusAdditional = true)
    }
}
