/*
 * Each invoke searches the view returned by the fragment's requireView() for the stored id, and
 * nothing is cached between calls.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment

class StockDetailFCNFragmentLazyViewLookup7(thisLazyFind: BaseFragment, id: Int): Function0<View> {
  private val thisLazyFind: BaseFragment

  private val id: Int

  init {
    this.thisLazyFind = thisLazyFind
    this.id = id
  }

  override fun invoke(): View {
    return thisLazyFind.requireView().findViewById(id)
  }
}
