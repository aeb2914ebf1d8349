/*
 * Every call fetches the fragment's root view and searches it for the stored id, possibly
 * returning null.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment

internal class LazyFindFragmentView22(
    val fragment: BaseFragment,
    val id: Int
) : Function0<View?> {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
