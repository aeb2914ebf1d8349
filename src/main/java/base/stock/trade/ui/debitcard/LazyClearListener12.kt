/*
 * Wraps a clearable lazy in a BaseFragment destroy-view listener that calls clear() on it; each
 * read builds a new listener.
 */
package base.stock.trade.ui.debitcard

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

val ClearableUnsafeLazyImpl<*>.clearOnDestroyView12: BaseFragment.OnDestroyViewListener
	get() = BaseFragment.OnDestroyViewListener {
		this.clear()
	}
