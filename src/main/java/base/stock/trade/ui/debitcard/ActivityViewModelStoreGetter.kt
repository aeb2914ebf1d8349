/*
 * Lazily returns the host activity's ViewModelStore, looked up at each invocation rather than at
 * creation.
 */
package base.stock.trade.ui.debitcard

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

val Fragment.activityViewModelFactories: () -> ViewModelStore
	get() = {
		requireActivity().viewModelStore
	}
