/*
 * Looks up the view with the given id in the fragment's root view from requireView on each
 * invocation.
 */
package com.quaroza.quote.ui.market

import android.view.View

import base.stock.app.BaseFragment

class FCNLazyFindViewLambda7(private val fragment: BaseFragment, private val id: Int) : () -> View {
    override fun invoke(): View {
        return fragment.requireView().findViewById(id)
    }
}
