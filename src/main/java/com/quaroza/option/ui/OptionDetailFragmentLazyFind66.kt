/*
 * Serves as a view-destroy listener that clears the held lazy value each time onDestroyView runs.
 */
package com.quaroza.option.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class OptionDetailFragmentLazyFind66(private val clearable: ClearableUnsafeLazyImpl<*>) :
    BaseFragment.OnDestroyViewListener {
  override fun onDestroyView() {
    clearable.clear()
  }
}
