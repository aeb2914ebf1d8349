package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment

class LazyFindView7(private val fragment: BaseFragment, private val id: Int) : Function0<android.view.View?> {
    override fun invoke(): android.view.View? {
        // Finds the id in the fragment's current view; null if absent.
        return fragment.requireView().findViewById(id)
    }
}
