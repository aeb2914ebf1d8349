/*
 * Fills in an explain bottom dialog with a body text and an OK button label from string resources.
 * Unlike the P&L chart tips, it sets no title.
 */
package com.quaroza.option.ui

import base.stock.tools.ResourceUtil
import com.google.android.material.bottomsheet.ExplainBottomDialog
import com.quaroza.stockdetail.R

private object PriceModeTipsInit : (ExplainBottomDialog) -> Unit {
    override fun invoke(holder: ExplainBottomDialog) {
        val mobileExplain = ResourceUtil.getString(R.string.common_mid_mode_explain)
        holder.content = mobileExplain
        val positive = ResourceUtil.getString(R.string.mobile_comm_common_ok)
        holder.positiveText = positive
        //不需要点击事件
    }
}
