/*
 * Turns a clearable lazy into a BaseFragment destroy-view listener that clears it; reading the
 * property creates a new listener each time.
 */
package base.stock.trade.ui.debitcard

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

val ClearableUnsafeLazyImpl<*>.clearOnDestroyView18: BaseFragment.OnDestroyViewListener
	get() = BaseFragment.OnDestroyViewListener {
		this.clear()
	}
