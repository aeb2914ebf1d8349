package base.stock.trade.ui

import android.view.View

import base.stock.app.BaseFragment

private class LazyFindView13(private val fragment: BaseFragment,
                             private val id: Int) : () -> View?  {
    override fun invoke(): View? {
        // Needs the fragment's view; findViewById gives null when the id is absent.
        return fragment.requireView().findViewById(id)
    }

}
