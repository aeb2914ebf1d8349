/*
 * Calls clear() on the held lazy when the fragment reports onDestroyView, tying that reset to the
 * view lifecycle.
 */
package base.stock.trade.ui.asset

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class SecurityAssetLazyFind12(
    private val clearable: ClearableUnsafeLazyImpl<*>
) : BaseFragment.OnDestroyViewListener {

    override fun onDestroyView() {
        clearable.clear()
    }
}
