/*
 * Supplies ViewModel creation extras for activity-scoped ViewModels requested from a fragment.
 */
package com.quaroza.quote.ui.market

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class FCNActivityCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A supplied producer wins; with none, the host activity's defaults are used, and
        // requireActivity throws if the fragment is detached.
        return extrasProducer?.invoke()
            ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
