/*
 * Looks up the holder's EPS gap value view, tv_latest_finance_eps_gap_value, in its itemView on
 * every call, without caching it here.
 */
package com.quaroza.stockdetail.ui.fragment

import android.widget.TextView
import com.quaroza.stockdetail.R

internal class LatestReportHolder2TxtEpsGapValue(
        private val holder: CommonStockDetailFinanceFragment.LatestReportHolder2,
) : Function0<TextView> {
    override fun invoke(): TextView {
        return holder.itemView.findViewById(R.id.tv_latest_finance_eps_gap_value)
    }
}
