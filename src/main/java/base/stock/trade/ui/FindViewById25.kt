/*
 * Searches the fragment's current root view for the stored id on every call and returns null if
 * nothing matches.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment

class FindViewById25(private val fragment: BaseFragment, private val id: Int) : Function0<View?> {
    override fun invoke(): View? {
        return fragment.requireView().findViewById<View?>(id)
    }
}
