/*
 * Pairs a hidden flag with a group name as one immutable value.
 */
package com.quaroza.kernel.data.quote

data class PortfolioHiddenRequestData(
        val hidden: Boolean,
        val group: String
)
