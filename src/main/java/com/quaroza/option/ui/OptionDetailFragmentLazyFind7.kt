/*
 * Finds the view with the given id in the fragment's root, anew on each call.
 */
package com.quaroza.option.ui

import android.view.View
import base.stock.app.BaseFragment

class OptionDetailFragmentLazyFind7(private val fragment: BaseFragment, private val id: Int) : () -> View {
  override fun invoke(): View = fragment.requireView().findViewById(id)

}
