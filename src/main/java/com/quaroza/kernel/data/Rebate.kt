/*
 * Holds one rebate's status, amount, currency and message, all nullable.
 */
package com.quaroza.kernel.data

class Rebate(
    val status: String?,
    val amount: Double?,
    val currency: String?,
    val msg: String?
)
