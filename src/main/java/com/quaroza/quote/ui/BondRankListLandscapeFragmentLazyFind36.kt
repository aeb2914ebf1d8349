/*
 * Calls clear() on the wrapped lazy holder each time the fragment reports its view destroyed.
 */
package com.quaroza.quote.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class BondRankListLandscapeFragmentLazyFind36 (private val clearable: ClearableUnsafeLazyImpl<*>) : BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() {
        clearable.clear()
    }}
