/*
 * Click handler that records a tracking event and then opens the finance page for the sheet's
 * type, passing the fragment's contract.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.text.TextUtils
import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.data.quote.fundamental.FinanceTableSheet
import com.quaroza.kernel.utils.TrackUtils

private class BalanceSheetClick(private val fragment: CommonStockDetailFinanceFragment) :
  Function2<Context, FinanceTableSheet, Unit> {
  override fun invoke(context: Context, sheet: FinanceTableSheet) {
    //敲定二级页面的类型
    if (TextUtils.isEmpty(sheet.type) || "product_profit_index" == sheet.type) {
      return //强制忽略
    }
    TrackUtils.onAppBehavior("标的详情页", "公司Tab-财务-资产负债表二级页btn")
    StockDetailNavigations.startStockFinancePage(context, fragment.contract, sheet.type)
  }

}
