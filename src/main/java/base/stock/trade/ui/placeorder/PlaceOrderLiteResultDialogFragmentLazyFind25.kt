/*
 * Returns the view with this id from the fragment's root view, or null if none matches;
 * requireView() throws when the view is absent.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.LoaderDialogFragment

class PlaceOrderLiteResultDialogFragmentLazyFind25(private val fragment: LoaderDialogFragment, private val id: Int) :
    kotlin.jvm.functions.Function0<android.view.View?> {
    override fun invoke(): android.view.View? {
        return fragment.requireView().findViewById<android.view.View?>(id)
    }
}
