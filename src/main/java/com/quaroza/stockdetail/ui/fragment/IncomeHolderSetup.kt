/*
 * Sets up a finance holder as the income-statement card, in the same way as the analysis setup but
 * with three income rows and its own stored period. The handlers are written inline. A detail
 * click opens the finance page for the sheet's type. Share and index taps send tracking events,
 * and each index tap also stores an exposure name in the fragment's incomeTab.
 */
package com.quaroza.stockdetail.ui.fragment

import android.text.TextUtils

import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.fragment.viewHolder.AbsFinanceHolder

import java.util.LinkedHashMap

internal class IncomeHolderSetup (private val fragment : CommonStockDetailFinanceFragment): (AbsFinanceHolder)-> Unit{
    override fun invoke(holder: AbsFinanceHolder) {
        holder.apply {
            indexType = 2 // 1.财务分析 2.利润表
            itemView = fragment.requireView().findViewById(R.id.layout_income)
            frag = fragment
            stockDetail = fragment.stockDetail
            indexes = listOf(
                R.string.mobile_comm_common_net_income, // net income 公司净利润
                R.string.common_total_operating_income, // total operating income. revenue
                R.string.common_op_profit // operating profit
            )
            periodId = QuotePrefs.getIncomePeriodId()
            onPeriodSelect = QuotePrefs::setIncomePeriodId
            onDetailClick { context, sheet ->
                if (!TextUtils.isEmpty(sheet.type) && "product_profit_index" != sheet.type) {
                    StockDetailNavigations.startStockFinancePage(context, fragment.contract, sheet.type)
                    TrackUtils.onAppBehavior("标的详情页", "公司Tab-财务-利润表二级页btn")
                }
            }
            onShare {
                TrackUtils.onAppBehavior("标的详情页", "财务分析分享")
            }

            onIndexClick {
                // The tapped value follows the order of indexes. 1 is total operating income and 2
                // is operating profit, while 0 or any other value falls back to net income.
                when(it){
                    1 -> {
                        // 营业总收入
                        fragment.incomeTab = "公司-财务-利润表-营业总收入曝光"
                        ContractTrackUtils.onImpressionExposure("标的详情页-公司", "公司-财务-利润表-营业总收入曝光", fragment.contract, LinkedHashMap())
                        TrackUtils.onAppBehavior("标的详情页", "公司Tab-财务-利润表-营业总收入btn")
                    }
                    2 -> {
                        // 营业利润
                        fragment.incomeTab = "公司-财务-利润表-营业利润曝光"
                        ContractTrackUtils.onImpressionExposure("标的详情页-公司", "公司-财务-利润表-营业利润曝光", fragment.contract, LinkedHashMap())
                        TrackUtils.onAppBehavior("标的详情页", "公司Tab-财务-利润表-营业利润btn")
                    }
                    else -> {
                        // 公司净利润
                        fragment.incomeTab = "公司-财务-利润表-净利润曝光"
                        // Net income only reports the exposure; unlike the other two cases, it
                        // sends no button-tap behaviour event.
                        ContractTrackUtils.onImpressionExposure("标的详情页-公司", "公司-财务-利润表-净利润曝光", fragment.contract, LinkedHashMap())
                    }
                }
            }
        }
    }
}
