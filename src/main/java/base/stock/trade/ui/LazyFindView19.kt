/*
 * Returns the view with the given id, searched in the fragment's view per call.
 */
package base.stock.trade.ui

import android.view.View

import base.stock.app.BaseFragment

class LazyFindView19(private val fragment: BaseFragment, private val id: Int) : () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
