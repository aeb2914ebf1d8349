/*
 * When the fragment reports onDestroyView, calls clear() on the ClearableUnsafeLazyImpl it was
 * given, so clearing follows the view's teardown.
 */
package com.google.android.material.bottomsheet

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class `PeriodFilterFragment$special$$inlined$lazyFind$24`(val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
