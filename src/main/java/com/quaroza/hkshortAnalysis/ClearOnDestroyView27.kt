/*
 * Calls clear on the held ClearableUnsafeLazyImpl whenever the fragment reports that its view was
 * destroyed.
 */
package com.quaroza.hkshortAnalysis

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ClearOnDestroyView27(private val clearable: ClearableUnsafeLazyImpl<*>) :
        BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
