package base.stock.trade.ui.placeorder

import android.view.View
import com.quaroza.stock.ui.LoaderDialogFragment

/**
 * Resolves the view for id from the fragment's root view and yields null if it is absent.
 */
class LazyFindView76(private val fragment: LoaderDialogFragment, private val id: Int) : () -> View? {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
