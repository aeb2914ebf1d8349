/*
 * On each call, searches the fragment's view for the given id and does not cache the result;
 * requireView throws when the fragment has no view.
 */
package base.stock.trade.ui.placeorder

import android.view.View

import base.stock.app.BaseFragment

class QuickPlaceOrderViewLookup13(private val fragment: BaseFragment, private val id: Int) :
    () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
