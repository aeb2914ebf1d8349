package base.stock.trade.ui.asset

import android.view.View
import base.stock.app.BaseFragment

// Looks up the view by id in the fragment's root view
class LazyFindViewById40(private val fragment: BaseFragment, private val id: Int) : () -> View {
    override fun invoke(): View {
        // requireView throws whenever the fragment has no view, before creation or after
        // destruction.
        return fragment.requireView().findViewById(id)
    }
}
