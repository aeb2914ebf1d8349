/*
 * Looks up the stored id in the fragment's requireView root on every invoke and returns the view
 * it finds.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View

import base.stock.app.BaseFragment

class ETFAnalysisFragmentLazyFind37(private val thisLazyFind: BaseFragment, private val id: Int) : Function0<View> {
  override fun invoke(): View = thisLazyFind.requireView().findViewById(id)
}
