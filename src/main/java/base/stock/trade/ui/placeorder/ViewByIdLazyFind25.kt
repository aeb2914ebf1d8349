/*
 * Returns the view with this id from the fragment's requireView(), or null when findViewById finds
 * no match.
 */
package base.stock.trade.ui.placeorder

import android.view.View
import com.quaroza.stock.ui.LoaderDialogFragment

internal class ViewByIdLazyFind25(private val fragment: LoaderDialogFragment, private val id: Int) : () -> View?{
        override fun invoke(): View? {
            return fragment.requireView().findViewById(id)
        }
}
