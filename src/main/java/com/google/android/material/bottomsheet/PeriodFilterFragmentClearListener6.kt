/*
 * Ties a clearable lazy holder to the fragment's view lifecycle by clearing it on destroy-view.
 */
package com.google.android.material.bottomsheet

import base.stock.tools.ClearableUnsafeLazyImpl

class PeriodFilterFragmentClearListener6(private val clearable: ClearableUnsafeLazyImpl<*>) : base.stock.app.BaseFragment.OnDestroyViewListener {
  override fun onDestroyView() = clearable.clear()
}
