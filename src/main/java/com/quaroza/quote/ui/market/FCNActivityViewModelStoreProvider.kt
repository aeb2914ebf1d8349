/*
 * Returns the host activity's ViewModelStore so fragments share activity-scoped ViewModels.
 */
package com.quaroza.quote.ui.market

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class FCNActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // requireActivity throws before attach.
        return fragment.requireActivity().viewModelStore
    }
}
