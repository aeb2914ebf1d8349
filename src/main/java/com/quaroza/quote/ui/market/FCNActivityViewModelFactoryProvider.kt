/*
 * Lazily hands out the host activity's default ViewModel factory, giving fragments activity-scoped
 * ViewModels.
 */
package com.quaroza.quote.ui.market

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class FCNActivityViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Read on each call, and only valid once the fragment is attached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
