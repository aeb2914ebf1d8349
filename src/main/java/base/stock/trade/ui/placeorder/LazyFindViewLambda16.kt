/*
 * Looks up a child view by id within the fragment's root view.
 */
package base.stock.trade.ui.placeorder

import android.view.View

import com.quaroza.stock.ui.LoaderDialogFragment

class LazyFindViewLambda16(
    private val fragment: LoaderDialogFragment,
    private val id: Int
) : Function0<View?> {
    override fun invoke(): View? {
        // requireView throws when the fragment has no view; an id with no match yields null.
        return fragment.requireView().findViewById(id)
    }
}
