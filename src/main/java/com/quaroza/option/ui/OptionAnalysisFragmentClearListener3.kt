/*
 * Clears the held lazy value each time BaseFragment reports, through OnDestroyViewListener, that
 * its view is destroyed.
 */
package com.quaroza.option.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

class OptionAnalysisFragmentClearListener3(
	private val clearable: ClearableUnsafeLazyImpl<*>
) : BaseFragment.OnDestroyViewListener {

	override fun onDestroyView() {
		clearable.clear()
	}
}
