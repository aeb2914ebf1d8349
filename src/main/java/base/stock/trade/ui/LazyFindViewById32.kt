/*
 * Resolves the id against the fragment's view each time it is invoked, with null when not found.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.functions.Function0

class LazyFindViewById32(private val fragment: BaseFragment, private val id: Int) : Function0<View?> {
    override fun invoke(): View? = fragment.requireView().findViewById(id)
}
