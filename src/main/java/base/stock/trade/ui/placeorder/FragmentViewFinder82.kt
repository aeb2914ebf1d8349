/*
 * Looks up the view with this id under the fragment's view on every call, returning null when none
 * matches.
 */
package base.stock.trade.ui.placeorder

import android.view.View
import base.stock.app.BaseFragment

class FragmentViewFinder82(private val fragment: BaseFragment, private val id: Int) :
    Function0<View?> {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
