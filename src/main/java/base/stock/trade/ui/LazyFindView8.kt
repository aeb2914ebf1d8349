/*
 * Looks up the given id inside the fragment's view on every call, returning null when nothing
 * matches.
 */
package base.stock.trade.ui

import android.view.View
import androidx.annotation.IdRes
import base.stock.app.BaseFragment

class LazyFindView8(
    private val fragment: BaseFragment,
    @IdRes private val id: Int
) : () -> View? {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
