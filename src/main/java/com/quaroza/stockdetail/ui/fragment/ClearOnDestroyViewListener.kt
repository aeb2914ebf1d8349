/*
 * Answers the fragment's destroy-view callback by calling clear on the wrapped lazy holder.
 */
package com.quaroza.stockdetail.ui.fragment

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class ClearOnDestroyViewListener(private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() = clearable.clear()
}
