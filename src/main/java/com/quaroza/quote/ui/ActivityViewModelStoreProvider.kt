/*
 * Supplies the host activity's ViewModelStore, so the ViewModels stored there follow the
 * activity's lifetime rather than the fragment's.
 */
package com.quaroza.quote.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
