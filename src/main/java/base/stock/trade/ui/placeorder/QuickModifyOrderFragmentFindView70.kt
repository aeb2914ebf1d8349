/*
 * Looks up the view with the stored id in the fragment's requireView() on every invoke, caching
 * nothing itself.
 */
package base.stock.trade.ui.placeorder

import android.view.View

import base.stock.app.BaseFragment

class QuickModifyOrderFragmentFindView70 (fragment: BaseFragment, id: Int): ()-> View  {
    private val fragment = fragment
    private val id = id
    override fun invoke(): View
        = fragment.requireView().findViewById(id)
}
