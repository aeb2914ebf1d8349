/*
 * Finds a view by id inside the fragment's current view, which requireView demands exists.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment

internal class FragmentViewLookup1(
  private val fragment: BaseFragment,
  private val id: Int
) : Function0<View> {
  override fun invoke(): View = fragment.requireView().findViewById<View>(id)
}
