/*
 * Each invocation calls requireView on the fragment and searches that view for the stored id, so
 * it needs the fragment's view to exist.
 */
package base.stock.trade.ui.placeorder

import android.view.View

import com.quaroza.stock.ui.LoaderDialogFragment

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * lazy for android views
 */
class PlaceOrderLiteResultDialogFragmentViewLookup52(private val fragment: LoaderDialogFragment, private val id: Int) : Lambda<View>(0), Function0<View> {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }

}
