package com.quaroza.quote.ui

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

class BondZoneFragmentSpecialLazyFind16(
    private val fragment: BaseFragment,
    private val id: Int
) : Lambda<View>(0), () -> View {
    override fun invoke(): View {
        // Throws before the fragment's view exists or after it is destroyed.
        return fragment.requireView().findViewById(id)
    }
}
