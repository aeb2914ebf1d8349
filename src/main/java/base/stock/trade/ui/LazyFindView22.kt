/*
 * Finds the view by its id inside the fragment's view on every invocation.
 */
package base.stock.trade.ui

import android.view.View

import base.stock.app.BaseFragment

class LazyFindView22(private val fragment: BaseFragment, private val id: Int) : () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
