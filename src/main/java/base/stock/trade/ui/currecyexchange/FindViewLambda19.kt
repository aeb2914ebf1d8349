/*
 * Looks up the view with the stored id in the fragment's root view on every invocation.
 */
package base.stock.trade.ui.currecyexchange

import android.view.View
import com.quaroza.stock.ui.LoaderDialogFragment

class FindViewLambda19(private val fragment: LoaderDialogFragment, private val id: Int): Function0<View> {
    override fun invoke() = fragment.requireView().findViewById<View>(this.id)
}
