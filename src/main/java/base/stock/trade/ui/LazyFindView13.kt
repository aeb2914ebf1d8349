package base.stock.trade.ui

import android.view.View

import base.stock.app.BaseFragment

class LazyFindView13(private val fragment: BaseFragment, private val id: Int) : () -> View {
    override fun invoke(): View {
        // No caching: each invocation repeats findViewById on the live view.
        return fragment.requireView().findViewById(id)
    }
}
