/*
 * Each invoke resolves id against the fragment's current root view and yields null when no view
 * has that id.
 */
package base.stock.trade.ui.placeorder

import android.view.View
import base.stock.app.BaseFragment

class QuickPlaceOrderFragmentLazyFind64(private val fragment: BaseFragment, private val id: Int) : Function0<View?> {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
