/*
 * Finds a view by id in the fragment's current view; requireView throws if the fragment has no
 * view at that moment.
 */
package base.stock.trade.ui.order

import android.view.View

import base.stock.app.BaseFragment

private class OrderPreviewLiteLazyFind16(private val fragment: BaseFragment, private val id: Int) : (() -> View) {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
