/*
 * Finds the view with this id under the fragment's root view on each call, or null if absent.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment

class ETFMaterialFragmentSpecialInlinedLazyFind1(
    val fragment: BaseFragment,
    val id: Int
) : () -> android.view.View? {
  override fun invoke(): android.view.View? {
    val v = fragment.requireView().findViewById<View?>(id)
    return v
  }
}
