package base.stock.trade.ui.asset

import androidx.recyclerview.widget.RecyclerView
import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

// Clears the lazy view reference when the fragment's view is destroyed
class LazyFindClearable45(private val clearable: ClearableUnsafeLazyImpl<RecyclerView>) : BaseFragment.OnDestroyViewListener {
    /**
     * Invoked on every view teardown, so the lazy RecyclerView is bound to that view's lifetime.
     */
    override fun onDestroyView() {
        clearable.clear()
    }
}
