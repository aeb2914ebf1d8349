package com.quaroza.quote.ui.market

import android.view.View
import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

/**
 *
 * unlazy clearable clear on destroy view
 * @property clearable ClearableUnsafeLazyImpl<View>
 */
class FCNFragmentClearOnDestroy45(private val clearable: ClearableUnsafeLazyImpl<View>) : BaseFragment.OnDestroyViewListener {
    /**
     * Clears the holder each time the view is destroyed, so no View outlives its hierarchy.
     */
    override fun onDestroyView() {
        clearable.clear()
    }
}
