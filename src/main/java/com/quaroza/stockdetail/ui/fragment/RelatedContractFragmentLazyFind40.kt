/*
 * Looks up the held id in the fragment's view on every call and returns null when no view carries
 * it.
 */
package com.quaroza.stockdetail.ui.fragment

import android.view.View
import base.stock.app.BaseFragment

public class `RelatedContractFragment$special$$inlined$lazyFind$40`(
  private val thisLazyFind: BaseFragment,
  private val id: Int
) : Function0<View?> {
  public override operator fun invoke(): View? {
    return thisLazyFind.requireView().findViewById<View>(id)
  }
}
