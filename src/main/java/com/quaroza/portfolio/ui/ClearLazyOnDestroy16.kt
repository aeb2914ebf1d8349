/*
 * Ties a ClearableUnsafeLazyImpl to the fragment view lifecycle by clearing it in every
 * onDestroyView call.
 */
package com.quaroza.portfolio.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

internal class ClearLazyOnDestroy16(private val clearable:ClearableUnsafeLazyImpl<*>)
    :BaseFragment.OnDestroyViewListener{
    override fun onDestroyView(){
        clearable.clear()
    }
}
