/*
 * Supplies the host activity's default view-model factory, so a fragment builds activity-scoped
 * view models the same way.
 */
package base.stock.trade.ui.placeorder

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
