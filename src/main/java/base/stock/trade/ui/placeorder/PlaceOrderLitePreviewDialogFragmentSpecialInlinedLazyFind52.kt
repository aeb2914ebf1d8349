/*
 * Looks up the view with the given id in the fragment's view on every invocation, with no caching
 * between calls.
 */
package base.stock.trade.ui.placeorder

import android.view.View

import com.quaroza.stock.ui.LoaderDialogFragment

class PlaceOrderLitePreviewDialogFragmentSpecialInlinedLazyFind52(
    private val fragment: LoaderDialogFragment,
    private val id: Int
) :
        (() -> View) {
    override operator fun invoke() = run { (fragment.requireView().findViewById<View>(id)) }
}
