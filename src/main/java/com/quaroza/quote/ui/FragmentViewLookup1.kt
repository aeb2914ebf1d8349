/*
 * Looks up the stored id in the fragment's view, which must exist, returning null when nothing
 * matches.
 */
package com.quaroza.quote.ui

import android.view.View

import base.stock.app.BaseFragment

class FragmentViewLookup1(private val fragment: BaseFragment, private val id: Int) : () -> View? {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
