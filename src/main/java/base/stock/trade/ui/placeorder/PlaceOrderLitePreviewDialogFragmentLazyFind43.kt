/*
 * Supplies, on each call, the fragment view's child with the stored id, as a deferred finder.
 */
package base.stock.trade.ui.placeorder

import android.view.View
import com.quaroza.stock.ui.LoaderDialogFragment
import kotlin.jvm.functions.Function0

class PlaceOrderLitePreviewDialogFragmentLazyFind43 constructor(private val fragment: LoaderDialogFragment, private val id: Int): Function0<View?> {
    override fun invoke(): View? {
        // requireView throws when no view exists; an unmatched id yields null.
        return fragment.requireView().findViewById(id)
    }
}
