/*
 * Looks up the view with the given id inside the fragment's root view obtained through
 * requireView.
 */
package com.google.android.material.bottomsheet

import android.view.View
import base.stock.app.BaseFragment

class LazyRequiredViewFinder40(private val thisLazyFind: BaseFragment, private val id: Int) : () -> View {
    override fun invoke(): View {
        return thisLazyFind.requireView().findViewById(id)
    }
}
