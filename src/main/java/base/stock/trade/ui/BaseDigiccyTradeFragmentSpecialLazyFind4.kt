/*
 * Each call looks up the stored id under the fragment's current root view; with no view present,
 * requireView throws.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment

class BaseDigiccyTradeFragmentSpecialLazyFind4(private val thisLazyFind: BaseFragment,
                                               private val id: Int) : kotlin.Function0<View?> {
    override fun invoke(): View? {
        return thisLazyFind.requireView().findViewById<View>(id)
    }
}
