/*
 * Watches text changes but does nothing on any edit, because onTextChanged is empty.
 */
package base.stock.trade.ui.placeorder

import android.text.Editable
import com.quaroza.stock.utils.NonRecursiveTextWatcher

class QuickModifyOrderTextWatcher : NonRecursiveTextWatcher() {
    override fun onTextChanged(s: Editable) {}
}
