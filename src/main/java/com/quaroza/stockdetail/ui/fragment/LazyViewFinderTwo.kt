/*
 * On every invocation, looks up the stored id within the fragment's current root view and returns
 * it.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View

import base.stock.app.BaseFragment

class LazyViewFinderTwo(private val fragment: BaseFragment, private val id: Int) : Function0<View> {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
