/*
 * Records one fixed click event on each toggle; the Boolean argument is ignored.
 */
package com.quaroza.stockdetail.ui.fragment

import com.quaroza.kernel.utils.TrackUtils

internal object FAQToggleTracker : Function1<Boolean, Unit> {
  override fun invoke(p1: Boolean) {
    TrackUtils.onActionClick("个股页FCNtab", "FAQ折叠箭头点击")
  }
}
