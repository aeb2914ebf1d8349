/*
 * Fetches the view for the stored id from the fragment's current view on each invoke and does not
 * cache it.
 */
package base.stock.trade.ui

import android.view.View
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class `PortfolioLiteTradeFragmentSpecialInlinedLazyFind49`(
    private val thisLazyFind: base.stock.app.BaseFragment,
    private val id: Int
) :
    Lambda<View>(0),
    Function0<View> {
    override fun invoke(): View =
        thisLazyFind.requireView().findViewById(id)
}
