/*
 * Looks up the view with the stored id in the fragment's root view on every invoke.
 */
package com.quaroza.option.ui

import android.view.View
import base.stock.app.BaseFragment

class OptionDetailFragmentLazyFind46(private val fragment: BaseFragment, private val id: Int) : Function0<View> {
    override fun invoke(): View  = fragment.requireView().findViewById(id)
}
