/*
 * Each time it is invoked, finds the view with the stored id under the fragment's current root
 * view.
 */
package base.stock.trade.ui.placeorder

import android.view.View
import com.quaroza.stock.ui.LoaderDialogFragment

internal class PlaceOrderLiteResultDialogFragmentLazyFind19(val fragment: LoaderDialogFragment, private val id: Int) : () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById<View>(id)
    }
}
