/*
 * Holds total amount and income plus Details rows; its text fields default to empty strings, not
 * null.
 */
package com.example.f_retail.wealth.bean

import java.util.ArrayList

data class MmfBean(
    var amount: String? = "",
    var holdIncome: String? = "",
    var lastDayIncome: String? = "",
    var details: ArrayList<Details>? = null
)
