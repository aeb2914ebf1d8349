package base.stock.trade.ui.asset

import android.widget.TextView
import base.stock.app.BaseFragment
import base.stock.tools.ClearableUnsafeLazyImpl

// Clears the lazy view reference when the fragment's view is destroyed
class LazyFindClearable9(private val clearable: ClearableUnsafeLazyImpl<TextView>) : BaseFragment.OnDestroyViewListener {
    /**
     * Runs at each view teardown, tying the lazy value to that view's lifetime.
     */
    override fun onDestroyView() {
        clearable.clear()
    }
}
