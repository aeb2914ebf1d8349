package com.quaroza.quote.ui

import android.content.Context
import android.content.Intent
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.quote.ui.stockPackage.activity.FundFlowDetailActivity

/**
 * Navigation inside the market pages.
 */
object MarketNavigations {

    /**
     * The fund flow detail of one stock connect (its connect id).
     */
    @JvmStatic
    fun startFundFlowDetail(context: Context?, connectId: String) {
        context ?: return
        val intent = Intent(context, FundFlowDetailActivity::class.java)
        FundFlowDetailActivity.putExtra(intent, connectId)
        Navigations.startActivity(context, intent)
    }
}
