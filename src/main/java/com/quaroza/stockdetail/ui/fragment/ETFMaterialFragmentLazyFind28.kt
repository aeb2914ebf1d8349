/*
 * Each call looks up the view with this id in the view returned by requireView(); nothing is
 * cached, and null means no match.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ETFMaterialFragmentLazyFind28(
  private val fragment: BaseFragment,
  private val id: Int
) : Lambda<View?>(0), Function0<View?> {
  override operator fun invoke(): View? = fragment.requireView().findViewById(id)
}
