/*
 * Clears focus from the omnibus's stop-loss trigger editor each time it is invoked.
 */
package base.stock.trade.ui.widget

private class PlaceOrderBasicOrderAdditionalOmnibusStopLossTriggerFocusAction(private val omnibus: PlaceOrderBasicOrderAdditionalOmnibus) : Function0<Unit> {
    override fun invoke() {
        omnibus.adjustStopLossTrigger.editText.clearFocus()
    }
}
