/*
 * Finds a view by id in the fragment's root view; requireView() throws when there is no root view.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View

import base.stock.app.BaseFragment

class ETFAnalysisFragmentLazyFind7(private val fragment: BaseFragment, private val id: Int) :
    Function0<View> {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
