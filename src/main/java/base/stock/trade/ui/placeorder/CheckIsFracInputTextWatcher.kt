/*
 * Watches text but takes no action when it changes.
 */
package base.stock.trade.ui.placeorder

import android.text.Editable

import com.quaroza.stock.utils.NonRecursiveTextWatcher

class CheckIsFracInputTextWatcher internal constructor() : NonRecursiveTextWatcher() {
    override fun onTextChanged(s: Editable) {
    }
}
