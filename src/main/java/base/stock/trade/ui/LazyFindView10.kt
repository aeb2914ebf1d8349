package base.stock.trade.ui

import android.view.View

import base.stock.app.BaseFragment

class LazyFindView10(private val fragment: BaseFragment, private val id: Int) : () -> View {
    override fun invoke(): View {
        // The view must exist; the id is resolved anew each call.
        return fragment.requireView().findViewById(id)
    }
}
