/*
 * Looks up the view by id in the fragment's view each time it is invoked.
 */
package base.stock.trade.ui

import android.view.View

import base.stock.app.BaseFragment

class LazyFindView1(private val fragment: BaseFragment, private val id: Int) : () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
