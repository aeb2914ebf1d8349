/*
 * Resolves the view with the given id from the fragment's root view on every call, without
 * caching.
 */
package base.stock.trade.ui

import android.view.View

import base.stock.app.BaseFragment

internal class FragmentViewLookup6(private val fragment: BaseFragment, private val id: Int) : () -> View? {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
