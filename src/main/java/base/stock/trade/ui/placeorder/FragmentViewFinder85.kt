/*
 * Searches the fragment's view for the given id again on each invoke and returns null if nothing
 * matches.
 */
package base.stock.trade.ui.placeorder

import android.view.View
import base.stock.app.BaseFragment

class FragmentViewFinder85(private val fragment: BaseFragment, private val id: Int) :
    Function0<View?> {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
