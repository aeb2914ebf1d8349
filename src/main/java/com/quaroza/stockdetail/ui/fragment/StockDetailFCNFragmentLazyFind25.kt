/*
 * Finds a view by id inside the fragment's root view, looking it up again on every invoke.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

class StockDetailFCNFragmentLazyFind25(
    private val fragment:BaseFragment,
    private val id:Int
) : Lambda<View?>(0), Function0<View?> {

    /**
     * findViewById yields null if the id is absent from the tree.
     */
    override fun invoke(): View? = fragment.requireView().findViewById(id)
}
