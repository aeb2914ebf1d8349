/*
 * Mutable comparison row; progress is filled by FinanceCompareData from value.
 */
package com.quaroza.quote.data

class FinanceCompareStockInfo {

    var progress = 0.0
    var value = 0.0
    var symbol = "--"
    var companyName = "--"
    var market = "--"
    var order = 1
}
