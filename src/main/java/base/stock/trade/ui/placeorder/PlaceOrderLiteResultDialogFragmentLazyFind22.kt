/*
 * Finds the view by id in the fragment's root view; requireView() throws when there is no view,
 * and an unknown id gives null.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.stock.ui.LoaderDialogFragment

class PlaceOrderLiteResultDialogFragmentLazyFind22(private val fragment: LoaderDialogFragment, private val id: Int) :
    kotlin.jvm.functions.Function0<android.view.View?> {
    override fun invoke(): android.view.View? {
        return fragment.requireView().findViewById<android.view.View?>(id)
    }
}
