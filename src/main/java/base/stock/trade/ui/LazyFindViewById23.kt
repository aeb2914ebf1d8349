/*
 * Finds the id in the fragment's current view at each call, and returns null if nothing matches.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.functions.Function0

class LazyFindViewById23(private val fragment: BaseFragment, private val id: Int) : Function0<View?> {
    override fun invoke(): View? = fragment.requireView().findViewById(id)
}
