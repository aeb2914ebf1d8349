/*
 * Raw comparison payload: industry name, currency, company and industry histories and latest
 * company items; DEFAULT is one shared empty instance.
 */
package com.quaroza.quote.data

/**
 * 基本面compare数据
 */
class FinanceCompareDataImpl {

    companion object {
        @JvmStatic
        val DEFAULT = FinanceCompareDataImpl()
    }

    var industry = "--"
    var currency = ""
    var currentHistory = emptyList<FinanceCompareValueData>()
    var industryHistory = emptyList<FinanceCompareValueData>()
    var latestCompanyItem = emptyList<FinanceCompareStockInfo>()
}
