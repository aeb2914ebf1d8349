/*
 * When invoked, finds the view with the given id inside the fragment's view, returning null if
 * none matches.
 */
package base.stock.trade.ui

import android.view.View

import base.stock.app.BaseFragment

class LazyFindFragmentView12(private val fragment: BaseFragment, private val id: Int) : () -> View? {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
