/*
 * Searches the fragment's current root view for the stored id on each call, throwing when the
 * fragment has no view.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment

class BaseDigiccyTradeFragmentSpecialLazyFind25(private val thisLazyFind: BaseFragment,
                                                private val id: Int) : kotlin.Function0<View?> {
    override fun invoke(): View? {
        return thisLazyFind.requireView().findViewById<View>(id)
    }
}
