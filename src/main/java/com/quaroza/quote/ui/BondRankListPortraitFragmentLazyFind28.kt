/*
 * Every invoke calls requireView().findViewById with the stored id, so the lookup repeats and
 * nothing is kept.
 */
package com.quaroza.quote.ui

import android.view.View
import base.stock.app.BaseFragment

class BondRankListPortraitFragmentLazyFind28(private val fragment: BaseFragment, private val id : Int): Function0<View> {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
