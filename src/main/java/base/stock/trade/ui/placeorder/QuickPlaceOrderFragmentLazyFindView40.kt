/*
 * On each invoke, looks up id in the fragment's current view from requireView(), returning null
 * when nothing matches.
 */
package base.stock.trade.ui.placeorder

import android.view.View
import base.stock.app.BaseFragment

internal class QuickPlaceOrderFragmentLazyFindView40(private val fragment:BaseFragment,private val id:Int) :
    Function0<View?> {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }

}
