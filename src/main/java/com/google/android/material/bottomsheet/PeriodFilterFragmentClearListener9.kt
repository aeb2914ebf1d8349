/*
 * Listens for the fragment's destroy-view event and responds only by calling clear() on the lazy
 * holder.
 */
package com.google.android.material.bottomsheet

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class PeriodFilterFragmentClearListener9(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
  override fun onDestroyView() = clearable.clear()
}
