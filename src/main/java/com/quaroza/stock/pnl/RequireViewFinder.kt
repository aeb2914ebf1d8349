/*
 * Each call looks up the id in the fragment's current view and returns null when no view has that
 * id.
 */
package com.quaroza.stock.pnl

import android.view.View
import base.stock.app.BaseFragment

class RequireViewFinder(private val fragment: BaseFragment, private val id: Int) : () -> View? {
    override fun invoke(): View? {
        return fragment.requireView().findViewById(id)
    }
}
