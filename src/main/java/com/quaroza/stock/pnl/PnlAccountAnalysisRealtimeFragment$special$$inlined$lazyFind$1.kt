/*
 * Looks up the view with the stored id in the fragment's root view each time it is invoked.
 */
package com.quaroza.stock.pnl

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

class `PnlAccountAnalysisRealtimeFragment$special$$inlined$lazyFind$1`(private val fragment: BaseFragment, private val id: Int) : Lambda<View?>(0), Function0<View?> {
    public override fun invoke(): View? {
        // requireView throws if the fragment has no view, and findViewById returns null for an
        // unmatched id.
        return fragment.requireView().findViewById<View>(id)
    }
}
