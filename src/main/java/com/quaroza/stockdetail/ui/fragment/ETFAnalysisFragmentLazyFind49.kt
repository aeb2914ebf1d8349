/*
 * Lazily looks up the view with the given id inside the fragment's root view from requireView,
 * yielding null when findViewById finds no match.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View

import base.stock.app.BaseFragment

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ETFAnalysisFragmentLazyFind49(
  private val fragment: BaseFragment,
  private val id: Int,
) : Lambda<View?>(0), Function0<View?> {
  public override fun invoke(): View? {
    return fragment.requireView().findViewById(id)
  }
}
