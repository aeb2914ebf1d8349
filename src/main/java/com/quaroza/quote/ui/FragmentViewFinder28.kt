/*
 * Finds the view with the given id in the fragment's current view, or returns null.
 */
package com.quaroza.quote.ui

import android.view.View

import base.stock.app.BaseFragment

class FragmentViewFinder28(private val fragment: BaseFragment, private val id: Int): () -> View? {
    override fun invoke(): View? = fragment.requireView().findViewById(id)
}
