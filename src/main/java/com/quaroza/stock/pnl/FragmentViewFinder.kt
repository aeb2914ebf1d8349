/*
 * Finds the view with the given id in the fragment's view; requireView throws when no view exists.
 */
package com.quaroza.stock.pnl

import android.view.View
import base.stock.app.BaseFragment

class FragmentViewFinder(private val fragment: BaseFragment, private val id: Int): () -> View{
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
