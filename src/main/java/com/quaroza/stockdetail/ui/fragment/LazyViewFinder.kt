/*
 * Each invocation finds the view with the stored id in the fragment's current root view.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View

import base.stock.app.BaseFragment

class LazyViewFinder(private val fragment: BaseFragment, private val id: Int) : Function0<View> {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
