/*
 * Looks up the view with the given id in the fragment's current root view, returning null when
 * absent.
 */
package base.stock.trade.ui.debitcard

import android.view.View
import base.stock.app.BaseFragment

class DebitCardHomeFragmentFindView67(private val fragment: BaseFragment, private val id: Int) : Function0<View?> {
  override fun invoke(): View? {
    return fragment.requireView().findViewById(id)
    }
}
