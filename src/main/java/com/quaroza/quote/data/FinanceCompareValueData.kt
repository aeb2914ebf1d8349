/*
 * One dated history value; value stays NaN until set.
 */
package com.quaroza.quote.data

class FinanceCompareValueData {

    var value = Double.NaN
    var date = 0L
}
