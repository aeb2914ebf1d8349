/*
 * Supplies the view with the given id from the fragment's root view, searched again on every
 * invoke.
 */
package base.stock.trade.ui.couponlist

import android.view.View
import com.quaroza.stock.ui.LoaderDialogFragment

class RequireViewLookup1(
        private val fragment: LoaderDialogFragment,
        private val id: Int
) : () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
