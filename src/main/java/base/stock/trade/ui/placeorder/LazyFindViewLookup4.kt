/*
 * Looks up id in the fragment's current view on every invoke, returning null when nothing matches.
 */
package base.stock.trade.ui.placeorder

import android.view.View
import base.stock.app.BaseFragment

class LazyFindViewLookup4(
        private val fragment: BaseFragment,
        private val id: Int
) : () -> View? {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
