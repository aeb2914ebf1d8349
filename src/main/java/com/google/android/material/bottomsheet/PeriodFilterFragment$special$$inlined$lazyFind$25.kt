package com.google.android.material.bottomsheet

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

class `PeriodFilterFragment$special$$inlined$lazyFind$25`(val fragment: BaseFragment, val id: Int) : Lambda<View?>(0), Function0<View?> {
    override fun invoke(): View? {
        // Looks up on each invoke and returns null when no view has this id.
        return fragment.requireView().findViewById<View>(id)
    }
}
