/*
 * Finds the view with the stored id under the fragment's root view; requireView throws
 * IllegalStateException when the fragment has no view.
 */
package base.stock.trade.ui.placeorder

import android.view.View

import com.quaroza.stock.ui.LoaderDialogFragment

class ViewIdLazyFinder(private val fragment: LoaderDialogFragment, private val id: Int) : Function0<View> {

    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
