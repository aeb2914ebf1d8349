/*
 * Resolves the stored id against the fragment's present root view per call; findViewById gives
 * null if the id is absent.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment

class BaseDigiccyTradeFragmentSpecialLazyFind7(private val thisLazyFind: BaseFragment,
                                               private val id: Int) : kotlin.Function0<View?> {
    override fun invoke(): View? {
        return thisLazyFind.requireView().findViewById<View>(id)
    }
}
