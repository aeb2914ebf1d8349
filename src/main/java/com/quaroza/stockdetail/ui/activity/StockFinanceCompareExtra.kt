/*
 * Declares abstract, nullable extension properties on the interface itself, so implementers must
 * supply their storage, and callers can use them only where an implementer is in scope.
 */
package com.quaroza.stockdetail.ui.activity

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.fundamental.StockFinanceData
import com.quaroza.stock.utils.NonProguard

import java.util.ArrayList

interface StockFinanceCompareExtra : NonProguard {

    /**
     * Each property may be null, so a reader must handle an unset index, contract or list.
     */
    var StockFinanceCompareExtra.extraCurrentTypeIndex: Int?
    var StockFinanceCompareExtra.extraCurrentPeriodIndex: Int?
    var StockFinanceCompareExtra.extraContract: IBContract?
    var StockFinanceCompareExtra.extraFinanceTypeList: ArrayList<StockFinanceData.Header>?
    var StockFinanceCompareExtra.extraPeriodList: ArrayList<StockFinanceData.PeriodInfo>?

}
