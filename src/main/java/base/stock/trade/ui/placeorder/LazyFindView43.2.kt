package base.stock.trade.ui.placeorder

import base.stock.app.BaseFragment

class LazyFindView43(private val fragment: BaseFragment, private val id: Int) : Function0<android.view.View?> {
    override fun invoke(): android.view.View? {
        // Resolves the id in the fragment's current view; null when absent.
        return fragment.requireView().findViewById(id)
    }
}
