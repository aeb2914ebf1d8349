package com.quaroza.quote.ui

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

class BondZoneFragmentSpecialLazyFind10(
    private val fragment: BaseFragment,
    private val id: Int
) : Lambda<View>(0), () -> View {
    override fun invoke(): View {
        // Looks the id up again on each call, and throws when there is no view.
        return fragment.requireView().findViewById(id)
    }
}
