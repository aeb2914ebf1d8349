/*
 * Looks up the given id in the fragment's root view on every invocation.
 */
package com.quaroza.quote.ui.market

import android.view.View
import base.stock.app.BaseFragment

class FCNFragmentViewLookup10(
    private val fragment: BaseFragment,
    private val id: Int
) : () -> View {
    override fun invoke(): View {
        // Throws before onCreateView or after onDestroyView.
        return fragment.requireView().findViewById(id)
    }
}
