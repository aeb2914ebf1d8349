/*
 * Looks up the view with the given id in the fragment's root view on every call, returning null
 * when no view has that id.
 */
package base.stock.trade.ui.placeorder

import android.view.View
import base.stock.app.BaseFragment

class LazyFindView49(
    private val fragment: BaseFragment,
    private val id: Int
) : () -> View? {
    override fun invoke(): View? {
        return fragment.requireView().findViewById<View>(id)
    }
}
