/*
 * Finds the view with the stored id inside the fragment's root view anew on every invocation.
 */
package com.quaroza.quote.ui.market

import android.view.View

import base.stock.app.BaseFragment

class FCNFragmentLazyFindView25(private val fragment: BaseFragment, private val id: Int): () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
