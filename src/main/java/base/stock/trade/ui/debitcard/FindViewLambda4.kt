/*
 * Each call searches the fragment's current root view for the id, returning null when nothing
 * matches.
 */
package base.stock.trade.ui.debitcard

import android.view.View
import base.stock.app.BaseFragment

class FindViewLambda4(private val fragment: BaseFragment, private val id: Int) : Function0<View?> {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
