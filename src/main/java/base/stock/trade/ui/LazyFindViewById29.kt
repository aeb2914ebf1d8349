/*
 * Looks the id up in the fragment's present view on every call, and returns null if absent.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.functions.Function0

class LazyFindViewById29(private val fragment: BaseFragment, private val id: Int) : Function0<View?> {
    override fun invoke(): View? = fragment.requireView().findViewById(id)
}
