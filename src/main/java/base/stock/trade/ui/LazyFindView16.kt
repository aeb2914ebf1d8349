/*
 * Every call resolves the stored id against the fragment's view, with no caching.
 */
package base.stock.trade.ui

import android.view.View

import base.stock.app.BaseFragment

class LazyFindView16(private val fragment: BaseFragment, private val id: Int) : () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
