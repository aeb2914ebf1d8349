/*
 * Resolves the given id against the fragment's current root view on every invoke, without caching
 * the result.
 */
package com.quaroza.quote.ui

import android.view.View
import base.stock.app.BaseFragment

class BondRankListPortraitFragmentLazyFind25(private val fragment: BaseFragment, private val id : Int): Function0<View> {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
