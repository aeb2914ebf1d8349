/*
 * Finds the view with the given id inside the fragment's view, which must exist when invoked.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment

class `ETFMaterialFragment$special$$inlined$lazyFind$52`(private val fragment: BaseFragment, private val id: Int) : () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
