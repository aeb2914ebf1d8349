/*
 * Keeps the adapters for a financial statement table built from one Tab. The left adapters hold
 * row labels. Each page in tab.pages gets its own header adapter and body adapter on the right, at
 * the same list index as the page. update replaces the per-page adapters on every call. clear
 * empties the left adapters and drops the per-page ones.
 */
package com.quaroza.stockdetail.ui.adapter

import android.content.Context

import base.stock.tools.ResourceUtil

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.fundamental.StockFinanceData.Cell
import com.quaroza.kernel.data.quote.fundamental.StockFinanceData.Header
import com.quaroza.kernel.data.quote.fundamental.StockFinanceData.Tab
import com.quaroza.stockdetail.R

class StockFinanceAdapterHolder(val context: Context, val contract: IBContract) {
    /**
     * Labels for the date header rows; their order must match the three cells update builds per
     * page: startDate, date, then filingDate.
     */
    val leftHeaderList: List<Header> = listOf(
        Header(ResourceUtil.getString(R.string.common_start_date_1), false, false),
        Header(ResourceUtil.getString(R.string.common_end_date), false, false),
        Header(ResourceUtil.getString(R.string.common_latest_disclosure_date), false, false)
    )
    val leftHeadAdapter = StockFinanceTableHeadAdapter(context)
    val leftBodyAdapter = StockFinanceTableHeadAdapter(context)
    val rightHeaderAdapterList = ArrayList<StockFinanceTablePageAdapter>()
    val rightBodyAdapterList = ArrayList<StockFinanceTablePageAdapter>()
    val defaultRightHeaderAdapter = StockFinanceTablePageAdapter(context, contract)

    fun update(tab:Tab){
        // Date header rows are built only for non-CN contracts. For CN contracts, leftHeadAdapter
        // and rightHeaderAdapterList keep whatever an earlier update or clear left in them.
        if (!contract.isCn()) {
            leftHeadAdapter.set(this.leftHeaderList)
            rightHeaderAdapterList.clear()
            rightHeaderAdapterList.addAll(tab.pages.map {
                StockFinanceTablePageAdapter(context, contract).apply {
                    addAll(
                        listOf(
                            Cell(it.startDate, false, false),
                            Cell(it.date, false, false),
                            Cell(it.filingDate, false, false)
                        )
                    )
                }
            })
        }
        leftBodyAdapter.updateData(tab.headers, contract)
        leftBodyAdapter.setOnPositionClickListener(null)
        rightBodyAdapterList.clear()
        // Fresh adapters on every call: a tab with 4 pages yields 4 body adapters. Any adapter
        // taken from this list before update no longer matches the list afterwards.
        rightBodyAdapterList.addAll(tab.pages.map {
            StockFinanceTablePageAdapter(context, contract).apply {
                updatePageData(it)
            }
        })
    }


    /**
     * Only the two left adapters have their contents cleared. The page adapters are just removed
     * from the lists, and defaultRightHeaderAdapter is not touched.
     */
    fun clear(){
        leftHeadAdapter.clear()
        leftBodyAdapter.clear()
        rightHeaderAdapterList.clear()
        rightBodyAdapterList.clear()
    }
}
