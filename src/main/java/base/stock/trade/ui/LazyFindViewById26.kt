/*
 * Searches the fragment's view for the id on each call, and yields null when nothing matches.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.functions.Function0

class LazyFindViewById26(private val fragment: BaseFragment, private val id: Int) : Function0<View?> {
    override fun invoke(): View? = fragment.requireView().findViewById(id)
}
