/*
 * Looks up the view by id anew on every call; requireView throws while the fragment has no view.
 */
package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment

class LazyFindViewLookup10(private val fragment: BaseFragment,private val id: Int) : () -> android.view.View {
    override fun invoke(): android.view.View {
        return fragment.requireView().findViewById(id)
    }
}
