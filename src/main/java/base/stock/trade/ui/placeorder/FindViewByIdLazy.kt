/*
 * Looks up the stored id in the fragment's root view on each call and returns whatever
 * findViewById yields.
 */
package base.stock.trade.ui.placeorder

import android.view.View
import com.quaroza.stock.ui.LoaderDialogFragment

class FindViewByIdLazy(private val fragment: LoaderDialogFragment, private val id: Int) : () -> View? {

    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
