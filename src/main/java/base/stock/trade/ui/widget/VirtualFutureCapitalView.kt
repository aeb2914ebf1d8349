/*
 * Gives FutureCapitalView a separate virtual-capital layout and reports itself as virtual,
 * inheriting everything else.
 */
package base.stock.trade.ui.widget

import android.content.Context
import android.util.AttributeSet

import base.stock.trade.ui.R

class VirtualFutureCapitalView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : FutureCapitalView(context, attrs, defStyleAttr) {

    override val layoutRes get() = R.layout.widget_trade_capital_virtual

    override val isVirtual: Boolean
        get() = true
}
