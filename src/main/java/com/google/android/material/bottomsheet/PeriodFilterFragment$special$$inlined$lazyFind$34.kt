/*
 * Finds the view carrying this id in fragment.requireView() each time invoke runs, and gives null
 * when no view matches.
 */
package com.google.android.material.bottomsheet

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

class `PeriodFilterFragment$special$$inlined$lazyFind$34`(val fragment: BaseFragment, val id: Int) : Lambda<View?>(0), Function0<View?> {
    override fun invoke(): View? {
        return fragment.requireView().findViewById<View>(id)
    }
}
