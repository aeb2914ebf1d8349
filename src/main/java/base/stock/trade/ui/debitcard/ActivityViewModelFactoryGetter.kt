/*
 * Lazily yields the host activity's default view-model factory; requireActivity throws if the
 * fragment is detached when invoked.
 */
package base.stock.trade.ui.debitcard

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

val Fragment.activityViewModelFactory2: () -> ViewModelProvider.Factory
	get() = {
		requireActivity().defaultViewModelProviderFactory
	}
