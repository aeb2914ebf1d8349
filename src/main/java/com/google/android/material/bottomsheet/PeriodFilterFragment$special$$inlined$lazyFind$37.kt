/*
 * Looks up the view with this id under fragment.requireView() on every invoke, and returns null if
 * no view carries that id.
 */
package com.google.android.material.bottomsheet

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

class `PeriodFilterFragment$special$$inlined$lazyFind$37`(val fragment: BaseFragment, val id: Int) : Lambda<View?>(0), Function0<View?> {
    override fun invoke(): View? {
        return fragment.requireView().findViewById<View>(id)
    }
}
