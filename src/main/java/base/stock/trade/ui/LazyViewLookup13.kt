/*
 * Each invoke searches the fragment's current root view again for the stored id. The result
 * therefore follows a recreated view, and an unmatched id yields null.
 */
package base.stock.trade.ui

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.functions.Function0

/**
 * 从BaseFragment的requireView()中查找view
 */
class LazyViewLookup13(private val fragment: BaseFragment, private val id: Int) : Function0<View?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
