/*
 * Each call searches the fragment's current view for the stored id and returns null if nothing
 * matches.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View

import base.stock.app.BaseFragment

import kotlin.jvm.internal.Lambda

class ETFMaterialFragmentLazyFindView76(private val fragment: BaseFragment, private val id: kotlin.Int) : Lambda<View?>(0), Function0<View?> {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
