/*
 * Listener that calls clear() on its captured ClearableUnsafeLazyImpl whenever BaseFragment
 * delivers onDestroyView to it.
 */
package com.quaroza.option.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class `OptionComboAnalysisFragment$special$$inlined$lazyFind$24`(val clearable: ClearableUnsafeLazyImpl<*>) :
   BaseFragment.OnDestroyViewListener {

   override fun onDestroyView() {
      clearable.clear()
   }

}
