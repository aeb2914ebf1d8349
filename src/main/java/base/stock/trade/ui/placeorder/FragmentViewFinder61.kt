/*
 * On every call, looks up the view with the stored id inside the fragment's view and returns null
 * when no such view is found.
 */
package base.stock.trade.ui.placeorder

import android.view.View
import base.stock.app.BaseFragment

class FragmentViewFinder61(private val fragment: BaseFragment, private val id: Int) : (()-> View?) {
    override fun invoke() : View? {
        return fragment.requireView().findViewById(id)
    }
}
