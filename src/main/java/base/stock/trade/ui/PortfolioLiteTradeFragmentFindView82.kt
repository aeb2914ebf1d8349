/*
 * Finds a view by id in the fragment's current view; requireView throws when the fragment has no
 * view.
 */
package base.stock.trade.ui

import android.view.View

import base.stock.app.BaseFragment

internal class PortfolioLiteTradeFragmentFindView82(private val fragment: BaseFragment, private val id: Int) : Function0<View?> {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
