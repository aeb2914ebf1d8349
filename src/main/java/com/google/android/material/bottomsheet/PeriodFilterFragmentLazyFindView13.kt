/*
 * Each call looks up the view with the given id in the fragment's current view; a missing id makes
 * the cast throw.
 */
package com.google.android.material.bottomsheet

import base.stock.app.BaseFragment

class PeriodFilterFragmentLazyFindView13(private val fragment: BaseFragment, private val id: Int) : Function0<android.view.View> {
    override operator fun invoke(): android.view.View =
            (fragment.requireView().findViewById(id) as android.view.View)
}
