/*
 * Finds the view with this id within the fragment's view, or null when missing.
 */
package base.stock.trade.ui.placeorder

import android.view.View
import base.stock.app.BaseFragment

internal class QuickPlaceOrderFragmentSpecialLazyFind25(private val fragment: BaseFragment, private val id: Int): () -> View? {
    override fun invoke(): View? = fragment.requireView().findViewById(id)
}
