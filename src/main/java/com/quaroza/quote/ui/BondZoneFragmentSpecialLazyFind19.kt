package com.quaroza.quote.ui

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

class BondZoneFragmentSpecialLazyFind19(
    private val fragment: BaseFragment,
    private val id: Int
) : Lambda<View>(0), () -> View {
    override fun invoke(): View {
        // Nothing is cached here. Each call searches the current view hierarchy by id.
        return fragment.requireView().findViewById(id)
    }
}
