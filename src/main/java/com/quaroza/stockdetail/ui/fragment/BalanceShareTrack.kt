/*
 * Stateless singleton callback that ignores the sheet it receives and records one fixed
 * app-behavior tracking event.
 */
package com.quaroza.stockdetail.ui.fragment

import com.quaroza.kernel.data.quote.fundamental.FinanceTableSheet
import com.quaroza.kernel.utils.TrackUtils

/*
 * 提取到类外的Lambda
 */
private object BalanceShareTrack : Function1<FinanceTableSheet, Unit> {
  override fun invoke(it: FinanceTableSheet) {
    TrackUtils.onAppBehavior("标的详情页", "资产负债表分享")
  }

}
