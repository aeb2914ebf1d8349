/*
 * Finds the view with the given id under the fragment's requireView() root, returning null when
 * that id is absent.
 */
package base.stock.trade.ui.order

import android.view.View

import base.stock.app.BaseFragment

class OrderPreviewFindView10(
    private val thisLazyFind: BaseFragment,
    private val id: Int
) : Function0<View?> {

    override fun invoke(): View? = thisLazyFind.requireView().findViewById(id)
}
