/*
 * Each invoke looks the id up in the fragment's root view via requireView().findViewById; nothing
 * is cached.
 */
package com.quaroza.quote.ui

import android.view.View
import base.stock.app.BaseFragment

class BondRankListPortraitFragmentLazyFind22(private val fragment: BaseFragment, private val id : Int): Function0<View> {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
