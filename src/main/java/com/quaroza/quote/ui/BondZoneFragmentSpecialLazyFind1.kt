package com.quaroza.quote.ui

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

class BondZoneFragmentSpecialLazyFind1(
    private val fragment: BaseFragment,
    private val id: Int
) : Lambda<View>(0), () -> View {
    override fun invoke(): View {
        // Throws IllegalStateException if the fragment has no view yet or no longer has one.
        return fragment.requireView().findViewById(id)
    }
}
