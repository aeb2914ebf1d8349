/*
 * Clears focus from the omnibus's take-profit trigger editor each time it is invoked.
 */
package base.stock.trade.ui.widget

private class PlaceOrderBasicOrderAdditionalOmnibusTakeProfitFocusAction(private val omnibus: PlaceOrderBasicOrderAdditionalOmnibus) : Function0<Unit> {
    override fun invoke() {
        omnibus.adjustTakeProfitTrigger.editText.clearFocus()
    }
}
