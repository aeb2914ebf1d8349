package base.stock.trade.ui

import android.widget.TextView
import base.stock.tools.ResourceUtil

private fun Pair<TextView, TextView>.setText(firstText: CharSequence? = null, secondText: CharSequence? = null, firstTextRes: Int = 0, secondTextRes: Int = 0, color: Int = 0) {
    // Given text overrides the resource id.
    first.setText(firstText ?: ResourceUtil.getString(firstTextRes))
    second.setText(secondText ?: ResourceUtil.getString(secondTextRes))
    // Zero keeps the current color; transparent can't be set this way.
    if (color != 0) {
        second.setTextColor(color)
    }
}
