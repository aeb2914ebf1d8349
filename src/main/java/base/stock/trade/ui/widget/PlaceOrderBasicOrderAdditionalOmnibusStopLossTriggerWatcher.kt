/*
 * Keeps the stop-loss trigger entry negative for trigger types 1 and 2. Otherwise it checks the
 * entry and refreshes the stop-loss tips. The work is posted to the view, so it runs after the
 * current text-change callback returns.
 */
package base.stock.trade.ui.widget

import android.text.Editable

import com.quaroza.stock.utils.NonRecursiveTextWatcher

internal class PlaceOrderBasicOrderAdditionalOmnibusStopLossTriggerWatcher(private val omnibus : PlaceOrderBasicOrderAdditionalOmnibus) : NonRecursiveTextWatcher() {

    override fun onTextChanged(s: Editable) {
        if (null == omnibus.orderType) return
        val text = s.trim().toString()
        if (text.isNotEmpty()) {
            val price = omnibus.adjustStopLossTrigger.displayValue
            // Types 1 and 2 take the same path. A positive displayed value, such as text "5", is
            // rewritten as "-5" in a posted step, and validation is skipped for this change.
            if (omnibus.selectedStopLossTriggerType == 1 && price > 0) {
                omnibus.adjustStopLossTrigger.post {
                    omnibus.adjustStopLossTrigger.setText("-$text")
                }
                return
            } else if (omnibus.selectedStopLossTriggerType == 2 && price > 0) {
                omnibus.adjustStopLossTrigger.post {
                    omnibus.adjustStopLossTrigger.setText("-$text")
                }
                return
            }
        }

        omnibus.adjustStopLossTrigger.post {
            // The check always runs, but errors are shown only when trigger type 0 is not
            // selected.
            omnibus.checkTriggerPriceInputError(omnibus.adjustStopLossTrigger, isStopLoss = true, isShowError = omnibus.selectedStopLossTriggerType != 0)
            omnibus.updateStopLossTips()
        }
    }
}
