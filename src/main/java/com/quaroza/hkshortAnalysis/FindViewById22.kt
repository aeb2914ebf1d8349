/*
 * Each invoke looks up the view with the given id in the fragment's current root view.
 */
package com.quaroza.hkshortAnalysis

import android.view.View
import base.stock.app.BaseFragment

class FindViewById22(
        private val thisLazyFind: BaseFragment,
        private val id: Int
) : Function0<View> {
    override fun invoke(): View = thisLazyFind.requireView().findViewById(id)
}
