/*
 * Implements OnDestroyViewListener so that, once the fragment's view is destroyed, the wrapped
 * ClearableUnsafeLazyImpl is cleared.
 */
package com.quaroza.stock.pnl

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class `PnlAccountAnalysisRealtimeFragment$special$$inlined$lazyFind$15`(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    public override fun onDestroyView() {
        clearable.clear()
    }
}
