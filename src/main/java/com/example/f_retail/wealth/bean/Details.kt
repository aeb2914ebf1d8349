/*
 * Holds one holding's number, currency, name, pending count, amount and income; every field
 * defaults to null.
 */
package com.example.f_retail.wealth.bean

data class Details(
    var securNo: String? = null,
    var currency: String? = null,
    var productName: String? = null,
    var beConfirmedCount: Int? = null,
    var amount: String? = null,
    var lastDayIncome: String? = null,
    var holdIncome: String? = null
)
