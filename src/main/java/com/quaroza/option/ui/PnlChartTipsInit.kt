/*
 * Fills in an explain bottom dialog about the P&L chart. The title and body come from string
 * resources, and the positive button is labelled with the shared done string.
 */
package com.quaroza.option.ui

import base.stock.tools.ResourceUtil
import com.google.android.material.bottomsheet.ExplainBottomDialog
import com.quaroza.stockdetail.R

private object PnlChartTipsInit : (ExplainBottomDialog) -> Unit {
    override fun invoke(holder: ExplainBottomDialog) {
        val mobileTittle = ResourceUtil.getString(R.string.mobile_comm_common_pnl_chart_tittle)
        holder.title = mobileTittle
        val mobileExplain = ResourceUtil.getString(R.string.mobile_comm_common_pnl_chart_explain)
        holder.content = mobileExplain
        val positive = ResourceUtil.getString(R.string.common_done)
        holder.positiveText = positive
        //不需要点击事件
    }
}
