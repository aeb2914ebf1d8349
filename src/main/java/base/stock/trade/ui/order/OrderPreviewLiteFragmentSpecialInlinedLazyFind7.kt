/*
 * Each invocation looks up the view with id in the fragment's current root view, caching nothing.
 */
package base.stock.trade.ui.order

import android.view.View
import base.stock.app.BaseFragment

class OrderPreviewLiteFragmentSpecialInlinedLazyFind7(
        private val fragment: BaseFragment,
        private val id: Int
) : () -> View {
    override fun invoke(): View = fragment.requireView().findViewById(id)
}
