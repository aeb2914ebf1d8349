/*
 * Callback that receives the string resource id of the chosen option.
 */
package base.stock.trade.ui

import androidx.annotation.StringRes

interface OnOptionClickListener {
    fun onOptionClick(@StringRes strRes: Int)
}
