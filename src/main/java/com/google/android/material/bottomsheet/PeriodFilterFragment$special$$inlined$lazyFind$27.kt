/*
 * Calls clear() on the held ClearableUnsafeLazyImpl each time onDestroyView fires, which ties that
 * lazy holder to the lifetime of the fragment's view.
 */
package com.google.android.material.bottomsheet

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class `PeriodFilterFragment$special$$inlined$lazyFind$27`(val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }
}
