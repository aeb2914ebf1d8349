/*
 * Returns the tv_latest_finance_title TextView from the holder's item view, found by id afresh on
 * every call.
 */
package com.quaroza.stockdetail.ui.fragment

import android.widget.TextView
import com.quaroza.stockdetail.R

/*
 * 提取到类外的Lambda
 */
private class TitleLookup(private val holder: CommonStockDetailFinanceFragment.LatestReportHolder2) :
  Function0<TextView> {
  override fun invoke(): TextView {
    return holder.itemView.findViewById<TextView>(R.id.tv_latest_finance_title)
  }

}
