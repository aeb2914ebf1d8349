/*
 * Looks up the view with the given id under the fragment's root view. requireView() throws if that
 * view does not exist, and a missing id returns null.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.LoaderDialogFragment

class PlaceOrderLiteResultDialogFragmentLazyFind28(private val fragment: LoaderDialogFragment, private val id: Int) :
    kotlin.jvm.functions.Function0<android.view.View?> {
    override fun invoke(): android.view.View? {
        return fragment.requireView().findViewById<android.view.View?>(id)
    }
}
