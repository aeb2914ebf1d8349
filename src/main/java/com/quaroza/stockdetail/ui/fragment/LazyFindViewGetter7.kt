/*
 * Returns the view found by id under fragment.requireView(), repeating the lookup on every
 * invocation; may be null.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment

class LazyFindViewGetter7(private val fragment: BaseFragment, private val id: Int) : Function0<View?> {

    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
