/*
 * Each invoke looks the stored id up again in the fragment's current root view; nothing is cached.
 */
package com.quaroza.option.ui

import android.view.View
import base.stock.app.BaseFragment

class OptionAnalysisFragmentViewLookup19(
	private val fragment: BaseFragment,
	private val id: Int
) : () -> View {

	override fun invoke() = fragment.requireView().findViewById<View>(id)
}
