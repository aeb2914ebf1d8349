/*
 * Calls clear on the lazy holder of a PinnedSectionRecyclerView whenever the fragment reports that
 * its view was destroyed.
 */
package base.stock.trade.ui

import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView

class PinnedSectionViewDestroyListener(
		private val clearable: ClearableUnsafeLazyImpl<PinnedSectionRecyclerView>) : BaseFragment.OnDestroyViewListener {
	override fun onDestroyView() {
        clearable.clear()
	}
}
