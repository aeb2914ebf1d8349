/*
 * Finds the view with the stored id in the fragment's current root view on every call.
 */
package base.stock.trade.ui.debitcard

import android.view.View
import base.stock.app.BaseFragment

class LazyViewFinder49(private val thisLazyFind: BaseFragment, private val id: Int) : () -> View {
    override fun invoke() = thisLazyFind.requireView().findViewById<View>(id)
}
