/*
 * Looks up a view by id in the fragment's current root; requireView() throws when no view exists.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment

internal class FragmentIdViewFinder(private val fragment: BaseFragment, private val id: Int): () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById<View>(id)
    }

}
