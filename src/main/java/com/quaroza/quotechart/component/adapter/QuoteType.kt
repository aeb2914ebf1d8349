/*
 * Pairs a UsLv2DataSource with permission and limit flags for one quote choice.
 */
package com.quaroza.quotechart.component.adapter

import com.quaroza.quote.data.UsLv2DataSource

class QuoteType(var dataSource: UsLv2DataSource, var hasPermission: Boolean, var limited: Boolean) {
    fun hasQuotePermission() = hasPermission
}
