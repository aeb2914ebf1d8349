/*
 * Each call searches fragment.requireView() for the view with this id, and the result is null when
 * nothing has that id.
 */
package com.google.android.material.bottomsheet

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.internal.Lambda

class `PeriodFilterFragment$special$$inlined$lazyFind$31`(val fragment: BaseFragment, val id: Int) : Lambda<View?>(0), Function0<View?> {
    override fun invoke(): View? {
        return fragment.requireView().findViewById<View>(id)
    }
}
