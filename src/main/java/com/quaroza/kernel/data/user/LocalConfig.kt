/*
 * Immutable holder of local display preferences, such as chart type, date format and quote order.
 */
package com.quaroza.kernel.data.user

data class LocalConfig(val chartType: String, val dateFormat: String, val defaultSignupPage: String, val lang: String, val marketQuoteOrder: List<String>, val symbolFront: Boolean, val upDown: String)
