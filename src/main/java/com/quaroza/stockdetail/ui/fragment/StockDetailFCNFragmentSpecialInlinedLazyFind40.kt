/*
 * Supplies T by calling findViewById(id) on the fragment's current view; the cast to T is
 * unchecked.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.functions.Function0

class StockDetailFCNFragmentSpecialInlinedLazyFind40<T : View>(private val fragment: BaseFragment, private val id: Int) : Function0<T> {
    @Suppress("NestedLambdaShadowedImplicitParameter", "UNCHECKED_CAST")
    override fun invoke(): T = fragment.requireView().findViewById(id) as T
}
