/*
 * Looks up the view with this id under the fragment's root view on every invoke and returns it as
 * V.
 */
package com.quaroza.quote.ui

import android.view.View

import base.stock.app.BaseFragment

@Suppress("UNCHECKED_CAST")
class BondRankListPortraitFragmentLazyFind7<V : View>(val fragment: BaseFragment, val id: Int) : kotlin.Function0<V> {

    override operator fun invoke(): V {
        var view = fragment.requireView().findViewById<View>(id)
        // V is erased, so a wrong type shows up only where the caller uses the result.
        return view as V
    }

}
