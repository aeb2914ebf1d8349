/*
 * Returns the view with the stored id from the fragment's view, resolved afresh on each invoke.
 */
package com.quaroza.quote.ui

import android.view.View
import base.stock.app.BaseFragment

class BondRankListLandscapeFragmentLazyFind7 (private val thisLazyFind: BaseFragment, private val id: Int) : Function0<View> {
    override fun invoke(): View {
        return thisLazyFind.requireView().findViewById(id)
    }
}
