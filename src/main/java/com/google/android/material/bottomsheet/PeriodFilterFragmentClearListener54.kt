/*
 * Resets the wrapped clearable lazy holder from the fragment's destroy-view callback.
 */
package com.google.android.material.bottomsheet

class PeriodFilterFragmentClearListener54(
  private val clearable: base.stock.tools.ClearableUnsafeLazyImpl<*>
) : base.stock.app.BaseFragment.OnDestroyViewListener {
  override fun onDestroyView() = clearable.clear()
}
