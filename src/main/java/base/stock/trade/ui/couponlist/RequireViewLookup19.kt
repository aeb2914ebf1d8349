/*
 * Finds the view for the stored id within the fragment's view; each invoke repeats the search.
 */
package base.stock.trade.ui.couponlist

import android.view.View
import com.quaroza.stock.ui.LoaderDialogFragment

class RequireViewLookup19(
        private val fragment: LoaderDialogFragment,
        private val id: Int
) : () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
