/*
 * Looks up the tv_latest_finance_eps TextView in the holder's item view by id, anew on each call.
 */
package com.quaroza.stockdetail.ui.fragment

import android.widget.TextView
import com.quaroza.stockdetail.R

/*
 * 提取到类外的Lambda
 */
private class EpsTitleLookup(private val holder: CommonStockDetailFinanceFragment.LatestReportHolder2) :
  Function0<TextView> {
  override fun invoke() = holder.itemView.findViewById<TextView>(R.id.tv_latest_finance_eps)
}
