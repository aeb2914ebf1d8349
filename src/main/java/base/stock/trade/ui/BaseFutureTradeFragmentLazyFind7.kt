/*
 * Looks up a view by id in the fragment's root view each time it is invoked, with no caching.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment

class BaseFutureTradeFragmentLazyFind7(private val fragment: BaseFragment, private val id: Int) : Function0<View?> {
    override operator fun invoke(): View? {
        val rootView = fragment.requireView()
        // A null result means no view with this id exists under the root view.
        return rootView.findViewById(id) } }
