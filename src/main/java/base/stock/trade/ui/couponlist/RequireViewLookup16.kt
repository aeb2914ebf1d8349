/*
 * Resolves the view with this id through requireView() and findViewById on every call, caching
 * nothing.
 */
package base.stock.trade.ui.couponlist

import android.view.View
import com.quaroza.stock.ui.LoaderDialogFragment

class RequireViewLookup16(
        private val fragment: LoaderDialogFragment,
        private val id: Int
) : () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
