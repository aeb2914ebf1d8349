/*
 * Adapts a clearable lazy into a destroy-view listener whose callback clears it; every property
 * read returns a fresh listener.
 */
package base.stock.trade.ui.debitcard

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

val ClearableUnsafeLazyImpl<*>.clearOnDestroyView15: BaseFragment.OnDestroyViewListener
	get() = BaseFragment.OnDestroyViewListener {
		this.clear()
	}
