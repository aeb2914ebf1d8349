/*
 * Serves as a lazy initializer: each invoke looks up the view with the given id in the fragment's
 * view.
 */
package base.stock.trade.ui.placeorder

import android.view.View

import com.quaroza.stock.ui.LoaderDialogFragment

class PlaceOrderLiteResultDialogFragmentLazyFind7<T : View>(private val fragment: LoaderDialogFragment, private val id: Int) : () -> T {
    override fun invoke(): T {
        return fragment.requireView().findViewById(id)
    }
}
