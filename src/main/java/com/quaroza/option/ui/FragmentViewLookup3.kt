/*
 * Resolves the id against the fragment's view at call time, yielding null if no view carries it.
 */
package com.quaroza.option.ui

import android.view.View

import base.stock.app.BaseFragment

class FragmentViewLookup3(private val thisLazyFind: BaseFragment,
                          private val id: Int) : Function0<View?> {
    override fun invoke(): View? {
        return thisLazyFind.requireView().findViewById(id)
    }
}
