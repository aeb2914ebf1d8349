/*
 * Looks up a view by id inside the fragment's root view each time it is invoked.
 */
package base.stock.trade.ui.couponlist

import android.view.View
import com.quaroza.stock.ui.LoaderDialogFragment

class RequireViewLookup10(
        private val fragment: LoaderDialogFragment,
        private val id: Int
) : () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
