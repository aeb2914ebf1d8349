package base.stock.trade.ui

import android.text.Editable
import android.text.TextWatcher

/**
 * Keeps an order-limit amount field in its plain number form while it is edited, for example
 * "007" becomes "7", with the cursor left at the end.
 */
class PriceWatcher(private val validateInput: OrderLimitSettingActivity.ValidateInput) : TextWatcher {
    // formatNumber sets the text again, which calls this watcher once more.
    private var formatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (formatting) {
            return
        }
        formatting = true
        validateInput.formatNumber()
        validateInput.input.setSelection(validateInput.input.text.length)
        formatting = false
    }
}
