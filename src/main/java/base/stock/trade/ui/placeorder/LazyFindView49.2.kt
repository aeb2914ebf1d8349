package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment

class LazyFindView49(private val fragment: BaseFragment, private val id: Int) : Function0<android.view.View?> {
    override fun invoke(): android.view.View? {
        // Searches the fragment's current view for the id; null when missing.
        return fragment.requireView().findViewById(id)
    }
}
