/*
 * Holds total amount and income figures plus a list of Details rows; every field defaults to null.
 */
package com.example.f_retail.wealth.bean

import java.util.ArrayList

data class FoundBean(
    var amount: String? = null,
    var holdIncome: String? = null,
    var lastDayIncome: String? = null,
    var cumulativeIncome: String? = null,
    var details: ArrayList<Details>? = null
)
