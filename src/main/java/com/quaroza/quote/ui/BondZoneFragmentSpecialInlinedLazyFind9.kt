/*
 * Forwards each onDestroyView callback to clear() on the held ClearableUnsafeLazyImpl, tying that
 * lazy value's reset to the fragment view's lifecycle.
 */
package com.quaroza.quote.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

internal class BondZoneFragmentSpecialInlinedLazyFind9(private val clearable: ClearableUnsafeLazyImpl<*>) :
    BaseFragment.OnDestroyViewListener {
    override fun onDestroyView() = clearable.clear()
}
