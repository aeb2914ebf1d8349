/*
 * Looks up the stored id in the fragment's current root view on each call, returning null when
 * absent.
 */
package base.stock.trade.ui.debitcard

import android.view.View
import base.stock.app.BaseFragment

class DebitCardHomeFragmentFindView34(private val fragment: BaseFragment, private val id: Int) : () -> View? {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
