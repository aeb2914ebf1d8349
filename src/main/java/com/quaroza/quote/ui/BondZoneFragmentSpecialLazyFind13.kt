package com.quaroza.quote.ui

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

class BondZoneFragmentSpecialLazyFind13(
    private val fragment: BaseFragment,
    private val id: Int
) : Lambda<View>(0), () -> View {
    override fun invoke(): View {
        // Must only run while the fragment's view exists, because requireView throws otherwise.
        return fragment.requireView().findViewById(id)
    }
}
