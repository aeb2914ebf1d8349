/*
 * Returns, when invoked, the view matching the stored id, searched for in the fragment's current
 * root view.
 */
package base.stock.trade.ui.placeorder

import android.view.View
import com.quaroza.stock.ui.LoaderDialogFragment

internal class PlaceOrderLiteResultDialogFragmentLazyFind10(val fragment: LoaderDialogFragment, private val id: Int) : () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById<View>(id)
    }
}
