/*
 * Finds the view with id inside the fragment's current view, or null when none matches.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment

class LazyFindViewLookup28(private val fragment: BaseFragment,private val id: Int) : () -> View? {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
