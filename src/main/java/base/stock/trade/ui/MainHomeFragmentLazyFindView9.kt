/*
 * Each call searches the fragment's current view for the stored id, and requireView() throws if
 * none exists.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment

class MainHomeFragmentLazyFindView9 (private val fragment: BaseFragment, private val id: Int) : Function0<View> {

    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
