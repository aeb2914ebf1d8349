/*
 * Resolves the id against the fragment's root view, which yields null if nothing matches;
 * requireView() throws when no view is there.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.LoaderDialogFragment

class PlaceOrderLiteResultDialogFragmentLazyFind31(private val fragment: LoaderDialogFragment, private val id: Int) :
    kotlin.jvm.functions.Function0<android.view.View?> {
    override fun invoke(): android.view.View? {
        return fragment.requireView().findViewById<android.view.View?>(id)
    }
}
