/*
 * Returns the view matching id under the fragment's current root view, performing a fresh lookup
 * per invoke.
 */
package base.stock.trade.ui.couponlist

import android.view.View
import com.quaroza.stock.ui.LoaderDialogFragment

class RequireViewLookup13(
        private val fragment: LoaderDialogFragment,
        private val id: Int
) : () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
