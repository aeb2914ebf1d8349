package base.stock.trade.ui.placeorder

import android.view.View
import base.stock.app.BaseFragment

/**
 * Looks up the view with [id] in the fragment's current view.
 */
class QuickPlaceOrderFragmentLazyFind43(private val fragment: BaseFragment, private val id: Int) : Function0<View> {
    /**
     * Searches the current view on each call and fails when the fragment has no view.
     */
    override fun invoke(): View = fragment.requireView().findViewById(id)
}
