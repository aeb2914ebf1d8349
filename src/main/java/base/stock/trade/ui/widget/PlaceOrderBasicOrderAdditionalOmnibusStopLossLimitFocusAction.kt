/*
 * Clears focus from the omnibus's stop-loss limit price editor each time it is invoked.
 */
package base.stock.trade.ui.widget

private class PlaceOrderBasicOrderAdditionalOmnibusStopLossLimitFocusAction(private val omnibus: PlaceOrderBasicOrderAdditionalOmnibus) : Function0<Unit> {
    override fun invoke() {
        omnibus.adjustStopLossLimitPrice.editText.clearFocus()
    }
}
